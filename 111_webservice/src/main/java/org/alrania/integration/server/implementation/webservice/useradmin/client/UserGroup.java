/*
 * Links one group id to the ids of its member users in the UserAdmin service; UsersAndGroups
 * carries an array of these beside the users and groups they refer to.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.client;

/**
 * Axis 1.4 client bean of the integration server's UserAdmin web service.
 */
public class UserGroup implements java.io.Serializable {
    private String groupId;
    /**
     * Stores the array passed in, not a copy, so later changes to that array show here.
     */
    private String[] userIds;

    public UserGroup() {
    }

    public UserGroup(String groupId, String[] userIds) {
        this.groupId = groupId;
        this.userIds = userIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String[] getUserIds() {
        return userIds;
    }

    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }

    /**
     * Two names, in declaration order.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            UserGroup.class, "urn:org.alrania.integration.server.implementation.webservice.useradmin.UserAdmin", "groupId", "userIds");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
