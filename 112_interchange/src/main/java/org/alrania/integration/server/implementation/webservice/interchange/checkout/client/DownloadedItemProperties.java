/*
 * A bean that pairs an item GUID with its key-value properties, as exchanged with the
 * CheckoutInterchangeData service; DownloadedItems holds an array of these.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Axis 1.4 client bean of the integration server's CheckoutInterchangeData web service.
 */
public class DownloadedItemProperties implements java.io.Serializable {
    private String itemGUID;
    private org.alrania.integration.server.implementation.webservice.WsKeyValuePairs properties;

    public DownloadedItemProperties() {
    }

    public String getItemGUID() {
        return itemGUID;
    }

    public void setItemGUID(String itemGUID) {
        this.itemGUID = itemGUID;
    }

    public org.alrania.integration.server.implementation.webservice.WsKeyValuePairs getProperties() {
        return properties;
    }

    public void setProperties(org.alrania.integration.server.implementation.webservice.WsKeyValuePairs properties) {
        this.properties = properties;
    }

    /**
     * Built once through AxisPortStub.typeDesc from the class, the service namespace and the
     * property names, which name the getter and setter pairs above.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            DownloadedItemProperties.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "itemGUID", "properties");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
