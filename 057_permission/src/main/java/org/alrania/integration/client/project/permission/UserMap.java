/*
 * Specializes MapImpl for user roles by supplying the createRolePermission factory, which builds a
 * UserPermission.
 */
package org.alrania.integration.client.project.permission;

import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.UserId;

class UserMap extends MapImpl<UserId, UserPermission> {

    @Override
    protected UserPermission createRolePermission(final IntegrationEntityId entityId, final UserId roleId, final Permissions permissions) {
        // The hook receives the entity id first, but the UserPermission constructor takes the user
        // id first.
        return new UserPermission(roleId, entityId, permissions);
    }
}
