/*
 * Holds one permission grant: a role of type T, the entity it applies to, and a Permissions value
 * of allowed and denied bits. Subclasses fix the role type. Each field is final and assigned once
 * in the constructor. Value equality and hashing use all three fields. Equality also requires the
 * same concrete class.
 */
package org.alrania.integration.client.project.permission;

import com.google.common.base.Objects;

import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.RoleId;

public abstract class RolePermission<T extends RoleId> {

    public final T              roleId;
    public final IntegrationEntityId    entityId;
    public final Permissions    permissions;

    /**
     * Wraps the two bit masks in a new Permissions. The allowedBits() and deniedBits() accessors
     * read them back from that object.
     */
    public RolePermission(final T roleId, final IntegrationEntityId entityId, final int allowedBits, final int deniedBits) {
        this(roleId, entityId, new Permissions(allowedBits, deniedBits));
    }

    public RolePermission(final T roleId, final IntegrationEntityId entityId, final Permissions permissions) {
        this.roleId      = roleId;
        this.entityId    = entityId;
        this.permissions = permissions;
    }

    public final int allowedBits() { return permissions.getAllowedBits(); }
    public final int deniedBits()  { return permissions.getDeniedBits();  }

    @Override
    public final String toString() {
        return Objects.toStringHelper(this)
                .add("roleId", roleId)
                .add("entityId", entityId)
                .add("permissions", permissions)
                .toString();
    }

    @Override
    public final boolean equals(final Object o) {

        if (o == this) return true;
        if (o == null) return false;

        // Compares exact runtime classes rather than using instanceof, so two instances of
        // different subclasses with equal fields are never equal, and the check is symmetric.
        if (o.getClass().equals(getClass())) {
            final RolePermission<?> permission = (RolePermission<?>) o;
            return roleId.equals(permission.roleId)
                    && entityId.equals(permission.entityId)
                    && permissions.equals(permission.permissions);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances always share a
        // hash code.
        return Objects.hashCode(roleId, entityId, permissions);
    }
}
