package org.alrania.integration.client.project.permission;

import java.util.List;

/**
 * Represents all the user's/group's permissions specifically assigned to a
 * given project item (Resource, integration, etc).
 */
public final class ItemPermissions {

    private final List<UserPermission> userPermissions;
    private final List<GroupPermission> groupPermissions;

    /**
     * The lists are stored as given, not copied. The getters expose them only as Iterable.
     */
    ItemPermissions(List<UserPermission> userPermissions, List<GroupPermission> groupPermissions) {
        this.userPermissions = userPermissions;
        this.groupPermissions = groupPermissions;
    }

    public Iterable<UserPermission> getUserPermissions() {
        return userPermissions;
    }

    public Iterable<GroupPermission> getGroupPermissions() {
        return groupPermissions;
    }

}
