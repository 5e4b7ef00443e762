/*
 * Applies a permission change for one user or group to an entity and keeps related entities
 * consistent with that change to READ. A subclass supplies the per-type maps and a check of the
 * role's current permission. Every map write also records the entity id in a dirty set, which
 * callers read through getDirtyEntities and reset with setClean. After storing the new
 * permissions, set chooses one propagation: a denied READ is denied on every depending object, a
 * READ neither allowed nor denied removes the READ allow from depending objects, and an effective
 * READ makes ancestors and required objects readable. Each propagation uses a new helper with its
 * own visited set, so dependency cycles terminate.
 */
package org.alrania.integration.client.project.permission;

import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.access.Permission;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.RequiredObjectsCollector;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.RoleId;

/**
 * A class for setting permissions to integration entities and propagating
 * the changes to depending and required objects.
 * 
 * @param <K> The type of user/group handled
 * @param <T> The identifier type of the user/group handled
 * @param <V> The permission type that holds pairs of user/group and integration entity id
 */
abstract class PermissionsSetter<K extends Role, T extends RoleId, V extends RolePermission<T>> {
    
    /**
     * The same set serves as the allowed argument when granting and as the denied argument when
     * denying, according to its position in the Permissions calls.
     */
    private final static EnumSet<Permission> READ_SET = EnumSet.of(Permission.READ);
    
    private final ProjectDependencies dependencies;
    
    private Set<IntegrationEntityId> dirtyEntities;
    
    protected PermissionsSetter(ProjectDependencies dependencies) {
        this.dependencies = dependencies;
        this.dirtyEntities = new HashSet<IntegrationEntityId>();
    }
    
    protected abstract Map<EntityType, ? extends MapImpl<T, V>> getMaps();
    
    protected abstract boolean hasPermission(K user, IntegrationEntity entity, Permission perm);
    
    /**
     * Every entity handled here must have an entity type that is a key of getMaps.
     */
    private MapImpl<T, V> getMap(IntegrationEntity entity) {
        return getMaps().get(entity.getEntityType());
    }
    
    public void set(K user, T accessListId, IntegrationEntity entity, Permissions perms, boolean alsoChildren) {
        // Built-in entities are skipped entirely, including their children and any propagation.
        if (entity instanceof BuiltInIntegrationEntity) {
            return;
        }
        
        getMap(entity).put(entity.getID(), accessListId, perms);
        setDirty(entity);
        
        // Order matters: a denied READ is tested first. The revoke branch runs only when READ is
        // neither denied nor allowed, and the grant branch runs only when READ is allowed and also
        // present in the effective permissions.
        if (perms.isDenied(Permission.READ)) {
            denyReadOnDependingObjects(user, accessListId, entity);
        } else if (!perms.isAllowed(Permission.READ))  {
            revokeReadOnDependingObjects(user, accessListId, entity);
        } else if (perms.getEffectivePermissions().contains(Permission.READ)) {
            new DependencyChainReadSetter().makeReadable(user, accessListId, entity);
        }
        
        if (alsoChildren) {
            // Each child gets the same perms, with its own propagation and alsoChildren still
            // true.
            for (IntegrationEntity child : entity.getAllChildren()) {
                set(user, accessListId, child, perms, true);
            }
        }
    }
    
    public void setClean() {
        // Replaces the set instead of clearing it, so a set returned earlier by getDirtyEntities
        // keeps its contents.
        dirtyEntities = new HashSet<IntegrationEntityId>();
    }
    
    public Set<IntegrationEntityId> getDirtyEntities() {
        return dirtyEntities;
    }
    
    public void grantReadPermission(K user, T accessListId, IntegrationEntity entity) {
        grantReadPermissionImpl(user, accessListId, entity, new HashSet<IntegrationEntity>());
    }
    
    /**
     * The visited set is shared by the whole walk, so each entity is handled at most once even
     * when parents and required objects overlap.
     */
    private void grantReadPermissionImpl(K user, T accessListId, IntegrationEntity entity, Set<IntegrationEntity> cyclicCheck) {
        cyclicCheck.add(entity);
        
        MapImpl<T, V> map = getMap(entity);
        
        Permissions pe = map.get(entity.getID(), accessListId);
        // Writes only when READ is not yet allowed, so an entity that is already readable is left
        // unchanged and not marked dirty.
        if (pe == null || !pe.isAllowed(Permission.READ)) {
            pe = Permissions.grantRead(pe);
            map.put(entity.getID(), accessListId, pe);
            setDirty(entity);
        }
        
        // The recursion into the first parent already visits its own ancestors, so later
        // iterations find them in cyclicCheck and skip them.
        for (IntegrationEntity parent = entity.getParent(); parent != null; parent = parent.getParent()) {
            if (!cyclicCheck.contains(parent)) {
                grantReadPermissionImpl(user, accessListId, parent, cyclicCheck);
            }
        }
        
        // Recursing through required objects also makes their parents and their own required
        // objects readable.
        for (IntegrationEntity o : dependencies.getRequiredObjects(entity)) {
            if (!cyclicCheck.contains(o)) {
                grantReadPermissionImpl(user, accessListId, o , cyclicCheck);
            }
        }
    }
    
    private void setDirty(IntegrationEntity entity) {
        dirtyEntities.add(entity.getID());
    }
    
    private void denyReadOnDependingObjects(K user, T accessListId, IntegrationEntity entity) {
        new ReadDenier().denyReadOnDependingObjects(user, accessListId, entity);
    }
    
    private void revokeReadOnDependingObjects(K user, T accessListId, IntegrationEntity entity) {
        new ReadRevoker().revokeReadOnDependingObjects(user, accessListId, entity);
    }
    
    private class ReadDenier {
        
        private final Set<IntegrationEntity> cyclicGuard = Sets.newHashSet();
        
        public void denyReadOnDependingObjects(K user, T accessListId, IntegrationEntity entity) {
            for (IntegrationEntity o : dependencies.getDependingObjects(entity)) {
                // add returns false for an object already visited in this pass.
                if (!cyclicGuard.add(o)) {
                    continue;
                }
                MapImpl<T, V> map = getMap(o);
                Permissions pe = map.get(o.getID(), accessListId);
                // With no entry, a new entry denying only READ is stored. An entry without a READ
                // denial gets the denial added. An entry that already denies READ is left
                // unchanged and not marked dirty, but the walk still continues into its depending
                // objects.
                if (pe == null) {
                    addNewPermissions(accessListId, o, map);
                } else if (!pe.isDenied(Permission.READ)) {
                    updateExistingPermissions(accessListId, o, map, pe);
                }
                denyReadOnDependingObjects(user, accessListId, o);
            }
        }
        
        private void addNewPermissions(T accessListId, IntegrationEntity entity, MapImpl<T, V> map) {
            map.put(entity.getID(), accessListId, new Permissions(null, READ_SET));
            setDirty(entity);
        }
        
        private void updateExistingPermissions(T accessListId, IntegrationEntity entity, MapImpl<T, V> map, Permissions oldPermissions) {
            map.put(entity.getID(), accessListId, Permissions.add(oldPermissions, null, READ_SET));
            setDirty(entity);
        }
        
    }
    
    private class ReadRevoker {
        
        private final Set<IntegrationEntity> cyclicGuard = Sets.newHashSet();
        
        public void revokeReadOnDependingObjects(K user, T accessListId, IntegrationEntity entity) {
            for (IntegrationEntity o : dependencies.getDependingObjects(entity)) {
                if (!cyclicGuard.add(o)) {
                    // Recursive cyclic chain detected --
                    // We shouldn't cycles but if one appears we don't want a StackOverflowError.
                    continue;
                }
                MapImpl<T, V> map = getMap(o);
                Permissions pe = map.get(o.getID(), accessListId);
                // With no entry, an explicit empty entry for this role is stored and marked dirty.
                // An entry that allows READ loses only that allow, since remove is passed null for
                // denials. Any other entry is unchanged.
                if (pe == null) {
                    addEmptyPermissions(accessListId, o, map);
                } else if (pe.isAllowed(Permission.READ)) {
                    removeReadPermission(accessListId, o, map, pe);
                }
                revokeReadOnDependingObjects(user, accessListId, o);
            }
        }
        
        private void addEmptyPermissions(T accessListId, IntegrationEntity entity, MapImpl<T, V> map) {
            map.put(entity.getID(), accessListId, new Permissions(null, null));
            setDirty(entity);
        }
        
        private void removeReadPermission(T accessListId, IntegrationEntity entity, MapImpl<T, V> map, Permissions oldPermissions) {
            map.put(entity.getID(), accessListId, Permissions.remove(oldPermissions, READ_SET, null));
            setDirty(entity);
        }
        
    }
    
    /**
     * Gathers the entity's ancestors plus every non-built-in required object and its ancestors,
     * then gives READ to each of them that the role cannot yet read.
     */
    private class DependencyChainReadSetter {
        
        private Set<IntegrationEntity> objects;
        
        public void makeReadable(K user, T accessListId, IntegrationEntity entity) {
            collectObjects(entity);
            processObjects(user, accessListId);
        }
        
        private void collectObjects(IntegrationEntity entity) {
            objects = Sets.newHashSet();
            addParents(entity);

            Set<? extends IntegrationEntity> requiredObjects = new RequiredObjectsCollector(dependencies).collect(entity);
            for (IntegrationEntity o : requiredObjects) {
                if (o instanceof BuiltInIntegrationEntity) {
                    continue;
                }
                objects.add(o);
                addParents(o);
            }

            // The entity itself is dropped because its permissions were just set by the caller.
            objects.remove(entity);
        }
        
        private void addParents(IntegrationEntity entity) {
            for (IntegrationEntity parent = entity.getParent(); parent != null; parent = parent.getParent()) {
                objects.add(parent);
            }
        }
        
        private void processObjects(K user, T accessListId) {
            for (IntegrationEntity entity : objects) {
                // Relies on the subclass's check, so an object the role can already read keeps its
                // entry unchanged and is not marked dirty.
                if (!hasPermission(user, entity, Permission.READ)) {
                    Permissions pe = ensureReadPermissionIsSet(accessListId, entity);
                    getMap(entity).put(entity.getID(), accessListId, pe);
                    setDirty(entity);
                }
            }
        }
        
        private Permissions ensureReadPermissionIsSet(T accessListId, IntegrationEntity entity) {
            Permissions pe = getMap(entity).get(entity.getID(), accessListId);
            
            Permissions newPermissions;
            if (pe == null) {
                // With no entry, READ becomes the only allowed permission; otherwise READ is added
                // to the existing entry's allowed set.
                newPermissions = new Permissions(READ_SET, null);
            } else {
                newPermissions = Permissions.add(pe, READ_SET, null);
            }
            return newPermissions;
        }
        
    }
    
}
