/*
 * Group-keyed permission table. The table logic is inherited, and each cell is turned back into a
 * GroupPermission built from its role id, entity id and permissions.
 */
package org.alrania.integration.client.project.permission;

import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.GroupId;

class GroupMap extends MapImpl<GroupId, GroupPermission> {

    @Override
    protected GroupPermission createRolePermission(IntegrationEntityId entityId, GroupId roleId,
            Permissions permissions) {
        return new GroupPermission(roleId, entityId, permissions);
    }

}
