/*
 * Groups an array of CPermission entries under one role id; the locator's port lists this type
 * among its bean classes.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CUserPermissions implements java.io.Serializable {
    private String roleId;
    /**
     * Null until set; each entry carries its own entity GUID, type id and bit sets.
     */
    private CPermission[] permissions;

    public CUserPermissions() {
    }

    /**
     * Stores the given array as is, without copying; later changes to that array show through
     * getPermissions.
     */
    public CUserPermissions(String roleId, CPermission[] permissions) {
        this.roleId = roleId;
        this.permissions = permissions;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public CPermission[] getPermissions() {
        return permissions;
    }

    public void setPermissions(CPermission[] permissions) {
        this.permissions = permissions;
    }

    /**
     * Property names in field order, roleId then permissions.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CUserPermissions.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "roleId", "permissions");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
