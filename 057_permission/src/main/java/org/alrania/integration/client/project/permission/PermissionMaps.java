package org.alrania.integration.client.project.permission;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.access.Permission;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;

/**
 * Consists in two maps:<br>
 * <br>
 * One for the user permissions, which are mapped by the {@link EntityType}
 * properties so that permission lookups per {@link EntityType} are facilitated.<br>
 * <br>
 * One for the group permissions, which are mapped by the {@link EntityType}
 * properties so that permission lookups per {@link EntityType} are facilitated.<br>
 * <br>
 * The bits will be set according the {@link ProjectDependencies} that were set
 * at the moment the class is instantiated.
 */
final class PermissionMaps {

    private final ProjectDependencies dependencies;

    private final Map<EntityType, GroupMap> groupMaps;
    private final Map<EntityType, UserMap> userMaps;

    private final PermissionsSetter<User, UserId, UserPermission> userPermissionSetter;
    private final PermissionsSetter<Group, GroupId, GroupPermission> groupPermissionSetter;

    /**
     * Each entity type gets one UserMap and one GroupMap. Types not listed here have no map, and
     * lookups for them find none.
     */
    public PermissionMaps(Collection<EntityType> entityTypes, ProjectDependencies dependencies) {
        this.dependencies = dependencies;

        int nElements = entityTypes.size();
        groupMaps = Maps.newHashMapWithExpectedSize(nElements);
        userMaps = Maps.newHashMapWithExpectedSize(nElements);
        for (EntityType type : entityTypes) {
            groupMaps.put(type, new GroupMap());
            userMaps.put(type, new UserMap());
        }

        // The setters are inner classes that read the maps and dependencies, so they are created
        // after those fields are set.
        userPermissionSetter = new UserPermissionsSetter();
        groupPermissionSetter = new GroupPermissionsSetter();
    }

    public void read(PermissionsStorage storage) {
        List<UserPermission> userPerms;
        List<GroupPermission> groupPerms;
        try {
            userPerms = Lists.newArrayList(storage.readUserPermissions());
            groupPerms = Lists.newArrayList(storage.readGroupPermissions());
        } catch (PermissionsStorageException e) {
            ErrorLog.attention(PermissionMaps.class,
                    "An unexpected error occurred when loading the project permissions: " + e.getMessage(), e);
            return;
        }
        // Clearing before putting makes a load replace the current contents rather than merge with
        // them. It also marks every map dirty.
        reset();
        for (UserPermission perm : userPerms) {
            userMaps.get(perm.entityId.getEntityType()).put(perm);
        }
        for (GroupPermission perm : groupPerms) {
            groupMaps.get(perm.entityId.getEntityType()).put(perm);
        }
    }

    private void reset() {
        for (UserMap permissionMap : userMaps.values()) {
            permissionMap.clear();
        }

        for (GroupMap permissionMap : groupMaps.values()) {
            permissionMap.clear();
        }
    }

    /**
     * Verifies if the user must be granted with the requested permission.
     * 
     * @param user
     *            User to verify.
     * @param entity
     *            Resource with the read permissions.
     * @param permission
     *            Permission requested.
     * @return true if the requested permission is granted.
     */
    public boolean hasPermission(User user, IntegrationEntity entity, Permission permission) {
        Permissions perms = getEffective(user, entity);
        // Null effective permissions count as not granted.
        return perms != null && perms.isAllowed(permission);
    }

    /**
     * Verifies if the group must be granted with the requested permission.
     * 
     * @param group
     *            Group to verify
     * @param entity
     *            Resource with the read permissions.
     * @param permission
     *            Permission requested.
     * @return true if the requested permission is granted.
     */
    public boolean hasPermission(Group group, IntegrationEntity entity, Permission permission) {
        Permissions perms = getEffective(group, entity);
        return perms != null && perms.isAllowed(permission);
    }

    /**
     * Gets the effective user's permissions.
     * 
     * @param user
     *            User whose permissions will be read.
     * @param entity
     *            Resource whose permissions will be read.
     * @return Effective user's permissions.
     */
    public Permissions getEffective(User user, IntegrationEntity entity) {
        // Nothing is cached, so every query walks parents and dependencies again.
        return new EffectivePermissionsGetter(dependencies, groupMaps, userMaps).get(entity, user);
    }

    /**
     * Gets the effective group's permissions.
     * 
     * @param group
     *            Group whose permissions will be read.
     * @param entity
     *            Resource whose permissions will be read.
     * @return Effective group's permissions.
     */
    public Permissions getEffective(Group group, IntegrationEntity entity) {
        return new EffectivePermissionsGetter(dependencies, groupMaps, userMaps).get(entity, group);
    }

    /**
     * Gets the group's explicit permissions.
     * 
     * @param group
     *            Group whose permissions will be read.
     * @param entity
     *            Resource whose permissions will be read.
     * @return The group's explicit permissions.
     */
    public Permissions get(Group group, IntegrationEntity entity) {
        // Returns the explicit entry only, with no inheritance. Null if the group has none.
        return groupMaps.get(entity.getEntityType()).get(entity.getID(), group.getId());
    }

    /**
     * Gets the user's explicit permissions.
     * 
     * @param user
     *            user whose permissions will be read.
     * @param entity
     *            Resource whose permissions will be read.
     * @return The user's explicit permissions.
     */
    public Permissions get(User user, IntegrationEntity entity) {
        return userMaps.get(entity.getEntityType()).get(entity.getID(), user.getId());
    }

    /**
     * Sets the permissions in the specific group map against the context of the
     * root element permission group.
     * 
     * @param group
     *            Group in context that will be used to verify the "add"
     *            condition for all affected dependents.
     * @param entity
     *            Entity that will receive the new permissions.
     * @param permissions
     *            Permissions to be set.
     * @return Collection with all the entity Ids that were changed.
     */
    public Collection<IntegrationEntityId> set(Group group, IntegrationEntity entity,
            Permissions permissions, boolean overwrite) {
        // The same setter instance is reused across calls, so it is reset before each set.
        groupPermissionSetter.setClean();
        groupPermissionSetter.set(group, group.getId(), entity, permissions, overwrite);
        return groupPermissionSetter.getDirtyEntities();
    }

    /**
     * Sets the permissions in the specific user map against the context of the
     * root element permission group.
     * 
     * @param user
     *            User in context that will be used to verify the "add"
     *            condition for all affected dependents.
     * @param entity
     *            Entity that will receive the new permissions.
     * @param permissions
     *            Permissions to be set.
     * @return Collection of all the entity Ids that were changed.
     */
    public Collection<IntegrationEntityId> set(User user, IntegrationEntity entity,
            Permissions permissions, boolean overwrite) {
        userPermissionSetter.setClean();
        userPermissionSetter.set(user, user.getId(), entity, permissions, overwrite);
        return userPermissionSetter.getDirtyEntities();
    }

    /**
     * Gets the list of objects that would veto reading permissions for
     * <code>user</code> in <code>entity</code>, if any.
     * 
     * @param user
     *            User whose permissions will be read.
     * @param entity
     *            Entity whose veto permissions are being searched.
     * @return A list of {@link IntegrationEntity} that veto reading permissions
     *         in <code>entity</code> for <code>user</code>. Can be empty if
     *         <code>entity</code> is readable by <code>user</code>.
     */
    public List<IntegrationEntity> getVetosReadPermission(User user, IntegrationEntity entity) {
        // Every ancestor below the root folder is checked with the full effective evaluation. A
        // vetoing ancestor may itself be vetoed by its own parents.
        List<IntegrationEntity> vetos = Lists.newArrayList();
        IntegrationEntity parent = entity.getParent();

        // This walk stops at the root folder, while the group version also visits it. A root
        // folder evaluates to full control in either case.
        while (parent != null && !(parent instanceof RootFolder)) {
            if (!hasPermission(user, parent, Permission.READ)) {
                vetos.add(parent);
            }
            parent = parent.getParent();
        }

        // Only the entity's own required objects are checked, not those of its ancestors. An item
        // that is both an ancestor and a dependency can appear twice.
        for (IntegrationEntity dependency : this.dependencies.getRequiredObjects(entity)) {
            if (!hasPermission(user, dependency, Permission.READ)) {
                vetos.add(dependency);
            }
        }

        return vetos;
    }

    /**
     * Gets the list of objects that would veto reading permissions for
     * <code>group</code> in <code>entity</code>, if any.
     * 
     * @param group
     *            Group whose permissions will be read.
     * @param entity
     *            Entity whose veto permissions are being searched.
     * @return A list of {@link IntegrationEntity} that veto reading permissions
     *         in <code>entity</code> for <code>group</code>. Can be empty if
     *         <code>entity</code> is readable by <code>group</code>.
     */
    public List<IntegrationEntity> getVetosReadPermission(Group group, IntegrationEntity entity) {
        List<IntegrationEntity> vetos = Lists.newArrayList();
        IntegrationEntity parent = entity.getParent();

        while (parent != null) {
            if (!hasPermission(group, parent, Permission.READ)) {
                vetos.add(parent);
            }
            parent = parent.getParent();
        }

        for (IntegrationEntity dependency : this.dependencies.getRequiredObjects(entity)) {
            if (!hasPermission(group, dependency, Permission.READ)) {
                vetos.add(dependency);
            }
        }

        return vetos;
    }

    /**
     * Gets the permissions for <code>entity</code> in user and group maps.
     * 
     * @param entity
     *            Entity whose permissions are being searched.
     * @return An {@link ItemPermissions} object containing user and group
     *         permissions.
     */
    public ItemPermissions getItemPermissions(IntegrationEntity entity) {
        EntityType entityType = entity.getEntityType();
        IntegrationEntityId myId = entity.getID();

        // Explicit entries only; inherited permissions are not included.
        List<UserPermission> u = userMaps.get(entityType).getAllPermissionsForItem(myId);
        List<GroupPermission> g = groupMaps.get(entityType).getAllPermissionsForItem(myId);

        return new ItemPermissions(u, g);
    }

    /**
     * Deletes the permissions for <code>entity</code> in user and group maps.
     * 
     * @param entity
     *            Entity whose permissions are being removed.
     */
    public void removeEntity(IntegrationEntity entity) {
        EntityType entityType = entity.getEntityType();
        IntegrationEntityId id = entity.getID();

        // Only this entity's rows are removed. Entries for its children or dependents stay.
        userMaps.get(entityType).remove(id);

        groupMaps.get(entityType).remove(id);
    }

    /**
     * Saves all permission changes to storage.
     * 
     * @param storage
     *            Storage where permission will be saved.
     * @throws PermissionsStorageException
     */
    public void save(PermissionsStorage storage) throws PermissionsStorageException {
        // Entries of every entity type are flattened into one list for users and one for groups.
        List<UserPermission> userPerms = Lists.newArrayList();
        for (UserMap map : userMaps.values()) {
            userPerms.addAll(map.getAllPermissions());
        }

        List<GroupPermission> groupPerms = Lists.newArrayList();
        for (GroupMap map : groupMaps.values()) {
            groupPerms.addAll(map.getAllPermissions());
        }

        // Maps are marked clean only after save returns. If save throws, the dirty flags remain
        // set.
        storage.save(userPerms, groupPerms);

        for (UserMap map : userMaps.values()) {
            map.setClean();
        }

        for (GroupMap map : groupMaps.values()) {
            map.setClean();
        }
    }

    /**
     * Export all permissions for <code>obj</code> to <code>to</code>.
     * 
     * @param obj
     *            Object whose permissions should be exported.
     * @param to
     *            Permissionmaps where permissions should be exported to.
     */
    public void exportTo(IntegrationEntity obj, PermissionMaps to) {
        // Exporting to itself does nothing, which avoids re-putting the same entries and marking
        // the maps dirty.
        if (to == this)
            return;

        ItemPermissions permissions = getItemPermissions(obj);

        exportUserPermissions(to, obj, permissions);
        exportGroupPermissions(to, obj, permissions);
    }

    private void exportUserPermissions(PermissionMaps to, IntegrationEntity obj,
            ItemPermissions in) {
        // putAll overwrites matching entity and role pairs in the target. Other entries in the
        // target are kept.
        to.userMaps.get(obj.getEntityType()).putAll(in.getUserPermissions());
    }

    private void exportGroupPermissions(PermissionMaps to, IntegrationEntity obj,
            ItemPermissions in) {
        to.groupMaps.get(obj.getEntityType()).putAll(in.getGroupPermissions());
    }

    public void copyPermissions(IntegrationEntity from, IntegrationEntity to) {
        // Both ids go into the map for from's entity type, so both entities are treated as that
        // type.
        userMaps.get(from.getEntityType()).copy(from.getID(), to.getID());
        groupMaps.get(from.getEntityType()).copy(from.getID(), to.getID());
    }

    /**
     * Wires the generic setter to the user maps. Its permission checks use full effective
     * evaluation.
     */
    private class UserPermissionsSetter extends PermissionsSetter<User, UserId, UserPermission> {

        public UserPermissionsSetter() {
            super(PermissionMaps.this.dependencies);
        }

        @Override
        protected Map<EntityType, ? extends MapImpl<UserId, UserPermission>> getMaps() {
            return userMaps;
        }

        @Override
        protected boolean hasPermission(User user, IntegrationEntity e, Permission p) {
            return PermissionMaps.this.hasPermission(user, e, p);
        }

    }

    private class GroupPermissionsSetter extends PermissionsSetter<Group, GroupId, GroupPermission> {

        public GroupPermissionsSetter() {
            super(PermissionMaps.this.dependencies);
        }

        @Override
        protected Map<EntityType, ? extends MapImpl<GroupId, GroupPermission>> getMaps() {
            return groupMaps;
        }

        @Override
        protected boolean hasPermission(Group group, IntegrationEntity e, Permission p) {
            return PermissionMaps.this.hasPermission(group, e, p);
        }

    }
}
