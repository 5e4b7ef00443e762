/*
 * Keeps one permissions value per entity id and role id pair in a Guava table and tracks whether
 * anything changed since the last setClean. Entries go in as role-permission objects or as raw
 * triples. They come out as new objects built by the subclass's createRolePermission, either for
 * one entity or for the whole table. put and clear always set the dirty flag; remove and copy set
 * it only when they change something.
 */
package org.alrania.integration.client.project.permission;

import com.google.common.base.Objects;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;

import java.util.List;
import java.util.Map;

import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.RoleId;

/**
 * Table that holds the user/group permissions.
 */
abstract class MapImpl<T extends RoleId, V extends RolePermission<T>> {

    /**
     * Rows are entity ids and columns are role ids. HashBasedTable rejects null values, so put
     * needs non-null permissions.
     */
    private final Table<IntegrationEntityId, T, Permissions> permissionsMap;
    private boolean dirty;

    public MapImpl() {
        permissionsMap = HashBasedTable.create();
    }

    public final void putAll(Iterable<V> permissions) {
        for (RolePermission<? extends RoleId> permission : permissions) {
            put((V) permission);
        }
    }

    public final void put(V permission) {
        put(permission.entityId, permission.roleId, permission.permissions);
    }

    public final void put(IntegrationEntityId entityId, T roleId, Permissions permissions) {
        permissionsMap.put(entityId, roleId, permissions);
        dirty = true;
    }

    /**
     * Null when no cell exists for the pair.
     */
    public final Permissions get(IntegrationEntityId entityId, T roleId) {
        return permissionsMap.get(entityId, roleId);
    }

    public final List<V> getAllPermissionsForItem(IntegrationEntityId item) {
        List<V> permissions = Lists.newArrayList();
        collect(item, permissions);

        return permissions;
    }

    /**
     * row gives an empty map for an unknown entity, so the caller gets an empty list. Each call
     * builds new objects, so editing them does not change the table.
     */
    private void collect(IntegrationEntityId item, List<V> permissions) {
        Map<T, Permissions> roles = permissionsMap.row(item);
        for (Map.Entry<T, Permissions> entry : roles.entrySet()) {
            V perm = createRolePermission(item, entry.getKey(), entry.getValue());
            permissions.add(perm);
        }
    }

    public final List<V> getAllPermissions() {
        List<V> permissions = Lists.newArrayList();
        for (Table.Cell<IntegrationEntityId, T, Permissions> cell : permissionsMap.cellSet()) {
            permissions.add(createRolePermission(cell.getRowKey(), cell.getColumnKey(), cell.getValue()));
        }

        return permissions;
    }

    protected abstract V createRolePermission(IntegrationEntityId entityId, T roleId,
            Permissions permissions);

    public final void remove(IntegrationEntityId entityId) {
        Map<T, Permissions> row = permissionsMap.row(entityId);
        if (!row.isEmpty()) {
            // Clearing the live row view deletes those cells from the table. The emptiness check
            // keeps an entity with no cells from marking the map dirty.
            row.clear();
            dirty = true;
        }
    }

    public final void clear() {
        permissionsMap.clear();
        dirty = true;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setClean() {
        dirty = false;
    }

    public final void copy(IntegrationEntityId fromEntity, IntegrationEntityId toEntity) {
        Map<T, Permissions> myPerms = permissionsMap.row(toEntity);
        Map<T, Permissions> fromPerms = permissionsMap.row(fromEntity);
        // Compared before the rows change, so identical rows leave the flag as it was even though
        // the target row is rewritten.
        dirty = dirty || !Objects.equal(myPerms, fromPerms);
        myPerms.clear();
        myPerms.putAll(fromPerms);
    }

}
