/*
 * Gives one project a single entry point for querying and changing permissions. The constructor
 * builds PermissionMaps for the project's supported entity types plus the project, root folder and
 * folder types, and loads them from storage straight away. Queries and changes are delegated to
 * those maps. After a set call, each entity in the returned ids is saved through the entity
 * persistor, but only if it is not already deploy-dirty and is not a root folder. Permission data
 * reaches storage only through save, or through exportPermissions, which saves the target manager.
 */
package org.alrania.integration.client.project.permission;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

/**
 * Main interface acting as facade for changing and obtaining permissions data.
 * 
 */
public final class PermissionsManager {
    
    private final IntegrationProject project;
    
    private final PermissionMaps permissions;
    
    private final PermissionsStorage storage;
    
    private final EntityPersistor entityPersistor;
    
    public PermissionsManager(IntegrationProject project, PermissionsStorage storage, ProjectDependencies projectDependencies, EntityPersistor entityPersistor) {
        this.project = checkNotNull(project, "project");
        this.storage = checkNotNull(storage, "storage");
        this.entityPersistor = checkNotNull(entityPersistor, "entityPersistor");
        // Checked but not stored; it is needed only to build the maps below.
        checkNotNull(projectDependencies, "projectDependencies");
        
        permissions = new PermissionMaps(getTypesToInclude(project), projectDependencies);
        // The maps are filled before the constructor returns, so every query already sees the
        // stored permissions.
        permissions.read(storage);
    }
    
    private static Collection<EntityType> getTypesToInclude(IntegrationProject project) {
        // A fresh set, so adding the three structural types leaves the project's collection
        // untouched; if the project already supports Folder, it appears only once.
        Set<EntityType> types = Sets.newHashSet(project.getSupportedEntityTypes());
        types.add(EntityType.Project);
        types.add(EntityType.RootFolder);
        types.add(EntityType.Folder);
        return types;
    }
    
    /**
     * Writes the whole in-memory state, not only the entities changed since the last save.
     */
    public void save() throws PermissionsStorageException {
        permissions.save(storage);
    }
    
    public Permissions getPermissions(User user, IntegrationEntity entity) {
        return permissions.get(user, entity);
    }
    
    public Permissions getPermissions(Group group, IntegrationEntity entity) {
        return permissions.get(group, entity);
    }
    
    public Permissions getEffectivePermissions(User user, IntegrationEntity entity) {
        return permissions.getEffective(user, entity);
    }
    
    public Permissions getEffectivePermissions(Group group, IntegrationEntity entity) {
        return permissions.getEffective(group, entity);
    }
    
    public void setPermissions(Group group, IntegrationEntity entity, Permissions perms, boolean alsoChildren) {
        // Each returned id is looked up and, if it qualifies, saved by saveChangedEntities.
        Collection<IntegrationEntityId> changedEntities = permissions.set(group, entity, perms, alsoChildren);
        saveChangedEntities(changedEntities);
    }
    
    public void setPermissions(User user, IntegrationEntity entity, Permissions perms, boolean alsoChildren) {
        Collection<IntegrationEntityId> changedEntities = permissions.set(user, entity, perms, alsoChildren);
        saveChangedEntities(changedEntities);
    }
    
    private void saveChangedEntities(Collection<IntegrationEntityId> changedEntityIds) {
        IntegrationEntityLookup lookup = project.getItemLookup();
        for (IntegrationEntityId entityId : changedEntityIds) {
            // The lookup can yield null, for example for an id no longer in the project;
            // shouldBeMadeDirty then rejects it.
            IntegrationEntity entity = lookup.getEntity(entityId);
            if (shouldBeMadeDirty(entity)) {
                try {
                    // A failure is only logged, so the remaining entities are still processed and
                    // the permission change stays in memory.
                    entityPersistor.save(entity);
                } catch (InterchangeSavingException e) {
                    ErrorLog.log(getClass(), "Failed to save the changes made to \"" + entity.getName() + "\" to disk after it was made deploy dirty by new permissions settings.", e);
                }
            }
        }
    }
    
    /**
     * Null entities, entities already deploy-dirty and root folders are all skipped.
     */
    private static boolean shouldBeMadeDirty(IntegrationEntity entity) {
        return entity != null && !entity.isDeployDirty() && !(entity instanceof RootFolder);
    }
    
    public void exportPermissions(IntegrationEntity exportedEntity, PermissionsManager targetManager) throws PermissionsStorageException {
        // Exporting to this same manager does nothing. Otherwise the target's maps are changed
        // first, so if the target's save throws, its in-memory state already holds the export.
        if (targetManager != this) {
            permissions.exportTo(exportedEntity, targetManager.permissions);
            targetManager.save();
        }
    }
    
    public List<IntegrationEntity> getVetosReadPermission(User user, IntegrationEntity entity) {
        return permissions.getVetosReadPermission(user, entity);
    }
    
    public List<IntegrationEntity> getVetosReadPermission(Group group, IntegrationEntity entity) {
        return permissions.getVetosReadPermission(group, entity);
    }
    
    public ItemPermissions getItemPermissions(IntegrationEntity entity) {
        return permissions.getItemPermissions(entity);
    }
    
    /**
     * Both of these change only the in-memory maps; nothing is persisted until the next save.
     */
    public void removeEntity(IntegrationEntity entity) {
        permissions.removeEntity(entity);
    }
    
    public void copyPermissions(IntegrationEntity source, IntegrationEntity destination) {
        permissions.copyPermissions(source, destination);
    }
    
}
