/*
 * Binds RolePermission to UserId, giving a final, user-specific grant type whose constructors only
 * forward to the parent. Because of the exact-class equality check in RolePermission, it never
 * equals a grant of another role type.
 */
package org.alrania.integration.client.project.permission;

import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.UserId;

public final class UserPermission extends RolePermission<UserId> {

    /**
     * Allowed and denied bits are wrapped into Permissions by the parent constructor.
     */
    public UserPermission(final UserId userId, final IntegrationEntityId entityId, final int allowedBits, final int deniedBits) {
        super(userId, entityId, allowedBits, deniedBits);
    }

    public UserPermission(final UserId userId, final IntegrationEntityId entityId, final Permissions permissions) {
        super(userId, entityId, permissions);
    }
}
