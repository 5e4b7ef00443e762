/*
 * Bundles users, groups and the links between them for the UserAdmin service;
 * getUsersAndGroupsWithOptions returns one and setUsersAndGroups sends one back. UserGroup entries
 * refer to User.userId and Group.groupId values, and nothing here checks that they match.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.client;

/**
 * Axis 1.4 client bean of the integration server's UserAdmin web service.
 */
public class UsersAndGroups implements java.io.Serializable {
    /**
     * Any of the three may be null.
     */
    private User[] users;
    private Group[] groups;
    private UserGroup[] userGroups;

    public UsersAndGroups() {
    }

    /**
     * Keeps the three arrays as passed, so later changes to them show in the bean.
     */
    public UsersAndGroups(User[] users, Group[] groups, UserGroup[] userGroups) {
        this.users = users;
        this.groups = groups;
        this.userGroups = userGroups;
    }

    public User[] getUsers() {
        return users;
    }

    public void setUsers(User[] users) {
        this.users = users;
    }

    public Group[] getGroups() {
        return groups;
    }

    public void setGroups(Group[] groups) {
        this.groups = groups;
    }

    public UserGroup[] getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(UserGroup[] userGroups) {
        this.userGroups = userGroups;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            UsersAndGroups.class, "urn:org.alrania.integration.server.implementation.webservice.useradmin.UserAdmin", "users", "groups", "userGroups");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
