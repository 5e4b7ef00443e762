package org.alrania.integration.client.entity.settings;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.io.Folder;

/**
 * Manages the file resources on a per-entity basis. Takes care of cleaning up resources when an entity is deleted.
 * 
 * <p>
 * The folder structure is something like:
 * 
 * <pre>
 * /Transformations/
 * /Transformations/Resources
 * /Transformations/Resources/EntityId1
 *                           /EntityId1/dataset.dobj
 *                           /EntityId1/output.xml
 * /Transformations/Resources/EntityId2
 *                           /EntityId2/dataset.dobj
 *                           /EntityId2/dataset.xml
 *                           /EntityId2/output.xml
 * /Targets/
 * /Targets/Resources
 * </pre>
 * 
 * The resources for each entity are stored in a folder named after the entity's ID. A leftover .konga.files file in such a
 * folder is deleted when the folder is loaded.
 */
public final class EntityFileResourceManager {

    private final Folder location;
    private final Object lock = new Object();
    /**
     * Maps entity type to entity to root, guarded by lock. A type's map is created on first
     * access, which also purges that type's empty folders.
     */
    private final Map<EntityType, Map<IntegrationEntity, EntityRoot>> typeRoots = Maps.newHashMap();
    
	public EntityFileResourceManager(Folder location)
	{
		this.location = location;
	}
	
	public FileResource getResource(IntegrationEntity entity, String resourceName)
	{
	    Preconditions.checkNotNull(entity, "entity");
	    Preconditions.checkArgument(!StringUtils.isBlank(resourceName), "name may not be null or blank");
	    // be careful so we don't accidentally override the files used to store the resources
	    // list or other.
	    Preconditions.checkArgument(!resourceName.startsWith(".konga."), "name may not start with \".konga.\"");
	    
	    // The root is looked up or registered under the manager lock. The resource is then fetched
	    // under the root's own lock.
	    final EntityRoot root = getEntityRoot(entity);
	    return root.getResource(resourceName);
	}

    private EntityRoot getEntityRoot(IntegrationEntity entity)
    {
        EntityType entityType = entity.getEntityType();
        EntityRoot root;
        synchronized (lock) 
        {
            // create or get the folder roots for the Type
            Map<IntegrationEntity, EntityRoot> typeRoot = getTypeRoot(entityType);
        
            // create or get the entity root for the entity 
            root = typeRoot.get(entity);
            if (root == null) 
            {
                File location = getEntityLocation(entity);
                
                // Building a root creates its folder on disk and loads the existing files while
                // lock is still held.
                root = new EntityRoot(entity, location);
                typeRoot.put(entity, root); // register the entity root, this way we have it here instead of every file 
                                            // registering itself
                
            }
        }        
        return root;
    }
    
    private Map<IntegrationEntity, EntityRoot> getTypeRoot(EntityType entityType)
    {
        Map<IntegrationEntity, EntityRoot> typeRoot = this.typeRoots.get(entityType);
        if (typeRoot == null) 
        {
            // Reached once per type per manager, so empty folders are purged only on the first
            // access to that type.
            typeRoot = createTypeRoot(entityType); 
            
            this.typeRoots.put(entityType, typeRoot);
        }
        return typeRoot;
    }

    /**
     * Create the folder structure for a specific type. This also deletes the empty folders for entities that were deleted.
     * 
     * Pre: guaranteed to be called only once for a type
     */
    private Map<IntegrationEntity, EntityRoot> createTypeRoot(EntityType type) 
    {
        // delete empty folders of entities that do not exist
        deleteEmptyFolders(getTypeFolder(type));
        return Maps.newHashMap();
    }
    
	private Folder getTypeFolder(EntityType entityType) 
    {
	    // Transformations/Resources
        return location.subFolder(entityType.name()).subFolder("Resources");
    }
	
    private void deleteEmptyFolders(Folder folder) 
    {
        // Only subfolders reported empty are deleted. A folder still holding files is kept even if
        // its entity no longer exists.
        for (Folder f : folder.listSubFolders()) 
        {
            if (f.isEmpty()) 
            {
                f.delete();
            }
        }
    }

    
    /**
     * Cleanup all the resources. <code>FileResource</code>s that have been deleted are deleted from the disk. All the
     * <code>FileResource</code>s that have the Lifetime project session are deleted. The resources belonging to deleted entities
     * are, of course, deleted too.
     * 
     * Pre: must be called from a single thread
     */
    public void cleanup()
    {
        // Holds the manager lock throughout, so no root can be created or replaced while cleanup
        // runs.
        synchronized (lock) 
        {
            for (Map<IntegrationEntity,EntityRoot> typeRoot : typeRoots.values()) 
            {
                for (EntityRoot entityRoot : typeRoot.values()) 
                {
                    entityRoot.cleanup();
                }
            }
        }
    }
    
    /**
     * Replaces the resource root of the entity with a new one for its current location. If an entity changes type or version,
     * its file resources are then looked up in the new folder.
     * <p>
     * Note that the existing files are not moved on disk.
     * 
     * @threadsafe
     */
    public void refresh(IntegrationEntity entity)
    {
        synchronized (lock) 
        {
            Map<IntegrationEntity, EntityRoot> typeRoot = this.getTypeRoot(entity.getEntityType());
            // The old root is dropped without cleanup and its files stay on disk. If the type
            // changed, the entry under the old type is left in place.
            typeRoot.put(entity, new EntityRoot(entity, getEntityLocation(entity)));
        }
    }
    
    public File getEntityLocation(IntegrationEntity entity) 
    {
        // For example, an entity with ID abc of type Targets maps to
        // location/Targets/Resources/abc.
        return getTypeFolder(entity.getEntityType()).getFile(entity.getID().toString());
    }

    private static class EntityRoot
    {
    	private final IntegrationEntity entity;
        private final Folder location;
        /**
         * Resource name to resource. Entries are never removed, only replaced by getResource.
         */
        private final Map<String, EntityFileResourceImpl> files = Maps.newHashMap();
        private final Object lock = new Object();
        
        public EntityRoot(IntegrationEntity entity, File location) 
        {
            this.entity = entity;
            this.location = new Folder(location);
            // The folder must exist before load() lists its files.
            this.location.createOnDisk();
            load();
        }
        
        public EntityFileResourceImpl getResource(String name)
        {
            synchronized (this.lock) 
            {
                EntityFileResourceImpl file = this.files.get(name);
                if (file != null)
                {
                    // A resource marked deleted is never handed out again. Its leftover file is
                    // removed and a fresh resource takes the name.
                    if (!file.isDeleted()) 
                    {
                        return file;
                    } 
                    else if (file.getFile().exists()) 
                    {
                        deleteFileFromDisk(file.getFile());
                    }
                }
                
                // The replacement starts with ENTITY lifetime and a cleared deleted flag.
                file = new EntityFileResourceImpl(this.location.getFile(name));
                this.files.put(name, file);
                return file;
            }
        }
        
        /**
         * Pre: guaranteed to be called in a single thread and prevent adding/removing of new file resources while
         * being executed
         */
        public void cleanup() 
        {
            // A deleted entity loses its whole folder, whatever each resource's lifetime.
            if (entity.isDeleted()) 
            {
                deleteEverything();
            }
            else 
            {
                for (EntityFileResourceImpl file : files.values())
                {
                    if (file.getLifeTime() == FileResource.LifeTime.PROJECT_SESSION) 
                    {
                        // PROJECT_SESSION resources are always deleted here, even if they were
                        // written this session.
                        file.delete();
                    }
                    // Also catches resources deleted earlier whose file survived. A failed removal
                    // here falls back to deletion at exit.
                    if (file.isDeleted()) 
                    {
                        deleteFileFromDisk(file.getFile());
                    }
                }
            }
        }

        private void deleteEverything() 
        {
            boolean success = this.location.delete();
            if (!success) 
            {
                // maybe you're on windows and a class is hanging on to a file; anyway, at least the entity is deleted 
                // and after a program restart, the folder should not exist anymore
                ErrorLog.log(EntityFileResourceManager.class, null, new Exception("Failed to delete the file resource for the " +
                        "entity " + this.entity.getName()));
                // Only the entries listed directly in the folder are scheduled, not the folder
                // itself.
                for (File file : this.location.listFiles()) 
                {
                    file.deleteOnExit();
                }
            }
        }

        private void deleteFileFromDisk(File file)
        {
            try 
            {
                if (file.exists())
                {
                    FileUtils.forceDelete(file);
                }
            } 
            catch (IOException e)
            {
                // Falls back to removal at JVM exit before logging.
                file.deleteOnExit();
                ErrorLog.log(EntityFileResourceManager.class, "Failed to delete the entity file resource " + 
                		file.getAbsolutePath() + " from disk.", e);
            }
        }

        private void load()
        {
            for (File f : location.listFiles())
            {
                String name = f.getName();
                if (name.equals(".konga.files"))
                {
                    // obsolete resource list file, delete it instead of loading it
                    f.delete();
                }
                else
                {
                    // Every other file, including ones left from earlier sessions, becomes a
                    // resource with ENTITY lifetime.
                    this.files.put(name, new EntityFileResourceImpl(f));
                }
            }
        }
    }
}
