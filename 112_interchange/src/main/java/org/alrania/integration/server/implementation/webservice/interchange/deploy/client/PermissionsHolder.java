/*
 * Carries one array of user permissions as a serializable bean for Axis. Its type description is
 * built once from this class, the DeployInterchangeData namespace and the field name
 * userPermissions.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class PermissionsHolder implements java.io.Serializable {
    private CUserPermissions[] userPermissions;

    public PermissionsHolder() {
    }

    public CUserPermissions[] getUserPermissions() {
        return userPermissions;
    }

    /**
     * The caller's array is kept as given, not copied, so later changes to it show through the
     * getter.
     */
    public void setUserPermissions(CUserPermissions[] userPermissions) {
        this.userPermissions = userPermissions;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            PermissionsHolder.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "userPermissions");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
