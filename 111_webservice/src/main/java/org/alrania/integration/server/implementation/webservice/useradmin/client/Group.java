/*
 * Bean of one group in the UserAdmin service, with an id, a name and a description; UsersAndGroups
 * carries an array of these, and UserGroup links a group id to user ids.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.client;

/**
 * Axis 1.4 client bean of the integration server's UserAdmin web service.
 */
public class Group implements java.io.Serializable {
    private String groupId;
    private String groupName;
    private String description;

    /**
     * Axis uses this one and then the setters; the three-argument form is for callers building a
     * group by hand.
     */
    public Group() {
    }

    /**
     * Stores the arguments as given, nulls included.
     */
    public Group(String groupId, String groupName, String description) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Built from the UserAdmin namespace, not the SalesforceInfoProvider one.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            Group.class, "urn:org.alrania.integration.server.implementation.webservice.useradmin.UserAdmin", "groupId", "groupName", "description");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
