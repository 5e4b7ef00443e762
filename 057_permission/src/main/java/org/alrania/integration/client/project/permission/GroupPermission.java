/*
 * Permission entry tying a group id to an entity id. It is built either from two ints named
 * allowed and denied or from a Permissions object, and it holds no fields of its own.
 */
package org.alrania.integration.client.project.permission;

import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.GroupId;

public final class GroupPermission extends RolePermission<GroupId> {

    public GroupPermission(GroupId roleId, IntegrationEntityId entityId, int allowed, int denied) {
        super(roleId, entityId, allowed, denied);
    }

    public GroupPermission(GroupId roleId, IntegrationEntityId entityId, Permissions permissions) {
        super(roleId, entityId, permissions);
    }

}
