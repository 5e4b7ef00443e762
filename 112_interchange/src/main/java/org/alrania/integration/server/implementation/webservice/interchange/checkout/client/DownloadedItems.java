/*
 * An array wrapper for DownloadedItemProperties; PermissionsHolder holds two of these, one for
 * user and one for group permissions.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Axis 1.4 client bean of the integration server's CheckoutInterchangeData web service.
 */
public class DownloadedItems implements java.io.Serializable {
    private DownloadedItemProperties[] items;

    public DownloadedItems() {
    }

    public DownloadedItemProperties[] getItems() {
        return items;
    }

    public void setItems(DownloadedItemProperties[] items) {
        this.items = items;
    }

    /**
     * Describes the single items property in the service namespace; getTypeDesc returns this same
     * instance every time.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            DownloadedItems.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "items");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
