/*
 * Groups the permissions downloaded from CheckoutInterchangeData into two DownloadedItems, one for
 * users and one for groups, each an array of item GUIDs with their properties.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Axis 1.4 client bean of the integration server's CheckoutInterchangeData web service.
 */
public class PermissionsHolder implements java.io.Serializable {
    private DownloadedItems userPermissions;
    private DownloadedItems groupPermissions;

    public PermissionsHolder() {
    }

    public DownloadedItems getUserPermissions() {
        return userPermissions;
    }

    public void setUserPermissions(DownloadedItems userPermissions) {
        this.userPermissions = userPermissions;
    }

    public DownloadedItems getGroupPermissions() {
        return groupPermissions;
    }

    public void setGroupPermissions(DownloadedItems groupPermissions) {
        this.groupPermissions = groupPermissions;
    }

    /**
     * Describes the userPermissions and groupPermissions properties in the service namespace,
     * built once when the class loads.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            PermissionsHolder.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "userPermissions", "groupPermissions");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
