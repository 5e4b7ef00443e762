package org.alrania.integration.data.project;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.VersionFactory;
import org.alrania.base.ListenerReport;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.metadata.EntityTypeConfig;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.IntegrationProjectListeners;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.system.callback.Receiver;
import org.alrania.util.version.Version;

/**
 * Represents an Integration Project. The Integration Project is the root object
 * in the project. Stores all other objects in the project.
 * <P>
 * The project supports a variable number of roots, one for each type of
 * entity.
 */
public final class IntegrationProject extends IntegrationEntity {

	//---------------------------------------------------------------------
	// Properties
	//---------------------------------------------------------------------

	public static final String PROPERTY_INTERCHANGE_PROJECT_ID = "interchangeproject_id";
	public static final String PROPERTY_INTERCHANGE_PROJECT_NAME = "interchangeproject_name";
	public static final String PROPERTY_DESCRIPTION = "description";

	private static final String PROPERTY_CREATED_AT = "created_at";
	private static final String PROPERTY_MODIFIED_AT = "modified_at";
	private static final String DOWNLOADED_AT = "downloaded_at";
	private static final String DOWNLOADED_FROM = "downloaded_from";
	private static final String PROPERTY_LOCATION_ON_DISK = "location_on_disk";
	private static final String PROPERTY_DEPLOYABLE = "deployable";

	/**
	 * Only these three keys are returned by getPropertyKeys; created/modified times, disk
	 * location, deployable and download info are stored as properties but are not listed here.
	 */
	private static final String[] PROPERTIES = {
		PROPERTY_INTERCHANGE_PROJECT_ID,
		PROPERTY_INTERCHANGE_PROJECT_NAME,
		PROPERTY_DESCRIPTION
	};

	//---------------------------------------------------------------------
	// Instance variables
	//---------------------------------------------------------------------

	/**
	 * The root folders of this project, one per supported entity type.
	 */
	private final ImmutableMap<EntityType, RootFolder> rootFolders;

	/**
	 * Contains the set of listeners.
	 */
	private final IntegrationProjectListeners projectListeners = new IntegrationProjectListeners();

	/**
	 * Listens for changes to this item's parent.
	 */
	private final PropertyChangeListener ownerListener;

	/**
	 * Manages deleted items.
	 */
	private final DeleteManager deleteManager;

	/**
	 * Never null: the setter maps null to an empty string.
	 */
	private String jitterPackComment = "";

	/**
	 * Contains all the objects in the project. Needs to be updated when
	 * items are added, moved, or deleted.
	 */
	private IntegrationEntityMapLookup entityLookup;

	private GlobalDataElements globalDEs;

	/**
	 * List of all built-in elements, such as system sources and targets.
	 */
	private List<BuiltInIntegrationEntity> systemObjects;

	/**
	 * Flags this project as temporary.
	 */
	private boolean tempProject;

	/**
	 * Constructor.
	 *
	 * @param name  Name of this project.
	 * @param id    The project ID.
	 * @param entityTypes  The types of entities the project will support.
	 */
	private IntegrationProject(final String name, final IntegrationProjectId id, final Iterable<EntityType> entityTypes) {
		// A null name is rejected here. createNewProject substitutes the ID string and
		// createExistingProjectShell substitutes an empty string, so those two callers never reach
		// this check with null.
		super(EntityType.Project, id, Preconditions.checkNotNull(name, "name"));

		ownerListener = new OwnerListener();
		deleteManager = new DeleteManager(this);
		// Must be assigned before createRootFolders runs, because createRootFolder adds each new
		// root to this lookup.
		entityLookup = createEmptyLookup();

		systemObjects = Lists.newArrayList();
		globalDEs = GlobalDataElements.EMPTY;

		rootFolders = createRootFolders(entityTypes);

		// Registered for the project's whole life, so every deletion reported through
		// projectListeners removes the entities from the lookup and detaches ownerListener.
		addProjectListener(new EntitiesDeletedHandler());
	}

	/**
	 * Creates an entity lookup containing only this project
	 */
	private IntegrationEntityMapLookup createEmptyLookup() {
		final IntegrationEntityMapLookup emptyLookup = new IntegrationEntityMapLookup();
		// The project itself is always the first item, so every rebuilt lookup still contains the
		// project.
		emptyLookup.addItem(this);
		return emptyLookup;
	}

	/**
	 * Creates root folders corresponding to the given entity types.
	 */
	private ImmutableMap<EntityType, RootFolder> createRootFolders(final Iterable<EntityType> entityTypes) {

		// using LinkedHashMap to preserve order when iterating over the values
		final LinkedHashMap<EntityType, RootFolder> rootFolders = Maps.newLinkedHashMap();

		// Iteration order of entityTypes fixes the order of the root folders. That order drives
		// getSupportedEntityTypes, getAllEntities and the content string. Types without a root
		// folder are skipped.
		for (final EntityType entityType : entityTypes) {
			if (entityType.hasRootFolder()) {
				rootFolders.put(entityType, createRootFolder(entityType));
			}
		}

		// a root for Folder is always present
		if (!rootFolders.containsKey(EntityType.Folder)) {
			// When not requested, the Folder root is added last and so comes after every other
			// root in iteration order.
			final RootFolder root = createRootFolder(EntityType.Folder);
			rootFolders.put(EntityType.Folder, root);
		}

		// ImmutableMap.copyOf keeps the LinkedHashMap's insertion order.
		return ImmutableMap.copyOf(rootFolders);
	}

	private RootFolder createRootFolder(final EntityType type) {
		// The root is named after the type's plural, parented to the project and registered in the
		// lookup before it is returned.
		final RootFolder root = new RootFolder(type.getPlural(), type);
		root.setParent(this);
		entityLookup.addItem(root);
		return root;
	}

	/**
	 * For unit tests only. Creates a project with the default entity types.
	 */
	@VisibleForTesting
    public static IntegrationProject createNewProject(final String name) {
        return createNewProject(name, defaultEntityTypes());
    }

	/**
	 * Built from a HashSet, so the root folder order of a project created this way is not fixed.
	 * The removed types get no root folder.
	 */
	private static Iterable<EntityType> defaultEntityTypes() {
        final Set<EntityType> entityTypes = Sets.newHashSet(EntityType.values());
        entityTypes.remove(EntityType.Project);
        entityTypes.remove(EntityType.None);
        entityTypes.remove(EntityType.RootFolder);
        entityTypes.remove(EntityType.SystemSource);
        entityTypes.remove(EntityType.SystemTarget);
        entityTypes.remove(EntityType.JmsMessage);
        return entityTypes;
	}

	/**
	 * Creates an empty project.
	 * This method is used only to create new projects.
	 *
     * @param name  Name of this project.
     * @param entityTypes  The types of entities the project will support.
	 * @return the new IntegrationProject instance
	 */
	public static IntegrationProject createNewProject(String name, final Iterable<EntityType> entityTypes) {
		// A new ID is generated on every call; a null name becomes the ID's string form.
		final IntegrationProjectId id = new IntegrationProjectId();
		if (name == null) {
		    name = id.toString();
		}

		IntegrationProject project = new IntegrationProject(name, id, entityTypes);

		// One Date instance, so created and modified times are equal for a new project.
		Date date = new Date();
		project.setCreatedAt(date);
		project.setModifiedAt(date);

		return project;
	}

	/**
     * Creates an empty project.
     */
    public static IntegrationProject createExistingProjectShell(String name,
                                                                IntegrationProjectId id,
                                                                Iterable<EntityType> entityTypes)
    {
        // Unlike createNewProject, no created or modified time is set, so both getters return null
        // until the caller sets them. A null id throws NullPointerException.
        name = Strings.nullToEmpty(name);
        id = Preconditions.checkNotNull(id, "id");
        return new IntegrationProject(name, id, entityTypes);
    }

	/**
	 * Creates a new project containing only the entities passed in <code>entities</code>.
	 *
	 * @param project
	 * @param entities  Entities to include in the new project.
	 */
	public static IntegrationProject createPartialProject(IntegrationProject project, Collection<? extends IntegrationEntity> entities) {
	    PartialProjectCreator creator = new PartialProjectCreator(project, entities);
	    IntegrationProject partialProject =
	            new IntegrationProject(project.getName(), project.getID(), project.getSupportedEntityTypes());
	    creator.create(partialProject);
	    // Replaces the lookup the constructor created; it is built from the source project, not
	    // from the partial one.
	    partialProject.entityLookup = IntegrationEntityMapLookup.build(project);

	    // System objects are the same instances as in the source project, added to both the list
	    // and the lookup.
	    for (BuiltInIntegrationEntity entity : project.systemObjects) {
	        partialProject.systemObjects.add(entity);
	        partialProject.entityLookup.addItem((IntegrationEntity) entity);
	    }

	    return partialProject;
	}

    /**
     * @return  The ID of this project.
     */
    @Override
    public IntegrationProjectId getID() {
        return (IntegrationProjectId) super.getID();
    }

    /**
     * @return key used on store to store the ID.
     */
    @Override
    protected String getIdKey() {
        return PROPERTY_INTERCHANGE_PROJECT_ID;
    }

    /**
     * @return key used on store to store the name.
     */
    @Override
    protected String getNameKey() {
        return PROPERTY_INTERCHANGE_PROJECT_NAME;
    }

	/**
	 * @return The date/time this object was created.  <CODE>null</CODE> if
	 * undefined.
	 */
    @Override
	public Date getCreatedAt() {
		// Stored as a millisecond string. An absent property yields -1 and so null; any negative
		// stored value also reads as null.
		long createdAt = getLongProperty(PROPERTY_CREATED_AT, -1);
		return (createdAt >= 0) ? new Date(createdAt) : null;
	}

    public void setJitterPackComment(String newCommentText) {
        jitterPackComment = (newCommentText == null) ? "" : newCommentText;
    }

    public String getJitterPackComment() {
        return jitterPackComment;
    }

	/**
	 * Set the date/time this object was created.
	 *
	 * @param	newDate Date this object was created.
	 */
    @Override
	public void setCreatedAt(Date newDate)
	{
		// Set property value.
		setStringProperty(PROPERTY_CREATED_AT, String.valueOf(newDate.getTime()));
	}

	/**
	 * @return The date/time this object was last modified.  <CODE>null</CODE> if
	 * undefined.
	 */
    @Override
	public Date getModifiedAt()
	{
		// Same encoding as the created time: absent or negative means null.
		long modifiedAt = getLongProperty(PROPERTY_MODIFIED_AT, -1);
		return (modifiedAt >= 0) ? new Date(modifiedAt) : null;
	}

	/**
	 * Set the date/time this object was last modified.
	 *
	 * @param	newDate Date this object was last modified.
	 */
    @Override
	public void setModifiedAt(Date newDate)
	{
		// Set property value.
		setStringProperty(PROPERTY_MODIFIED_AT, String.valueOf(newDate.getTime()));
	}

    /**
     * @return Location on disk of this project.  Could be <CODE>null</CODE>.
     */
    public File getLocationOnDisk() {
        String filePath = getProperty(PROPERTY_LOCATION_ON_DISK);

        return (filePath == null) ? null : new File(filePath);
    }

    /**
     * Sets the location on disk of this project.
     */
    public void setLocationOnDisk(File newLocationOnDisk) {
        // Stored as an absolute path; a null argument throws NullPointerException.
        setStringProperty(PROPERTY_LOCATION_ON_DISK, newLocationOnDisk.getAbsolutePath());
    }

    /**
     * Assigns the array <code>systemObjects</code> to this project.
     */
    public void setSystemObjects(BuiltInIntegrationEntity... systemObjects) {
        // Arrays.asList gives a fixed-size list backed by the passed array. Objects from an
        // earlier call stay in the lookup until it is rebuilt.
        this.systemObjects = Arrays.asList(systemObjects);
        for (BuiltInIntegrationEntity object : systemObjects) {
            entityLookup.addItem((IntegrationEntity) object);
        }
    }

    public GlobalDataElements getGlobalDataElements() {
        return globalDEs;
    }

    public void setGlobalDataElements(GlobalDataElements des) {
        // Checked before assignment, so globalDEs is never null. scanProject sees the project as
        // it is at this moment.
        Preconditions.checkNotNull(des, "des");
        globalDEs = des;
        globalDEs.scanProject(this);
    }

    public ImmutableList<EntityType> getSupportedEntityTypes() {
        final LinkedHashSet<EntityType> types = Sets.newLinkedHashSet(rootFolders.keySet());
        // The Folder root always exists, but Folder is never reported as a supported type. Order
        // follows the root folder order.
        types.remove(EntityType.Folder); // not a root even though it has one
        return ImmutableList.copyOf(types);
    }

    public RootFolder getRootFolder(EntityType type) {
        return rootFolders.get(type);
    }

    /**
     * Returns the root folders for entities that are instances of the specified class.
     *
     * @param  clazz  an entity class
     *
     * @return an ordered collection with the root folders of entities of the
     * specified class; will be empty if no folders were found (see {@link #getSupportedEntityTypes()})
     */
    public ImmutableList<RootFolder> getRootFoldersOfType(final Class<?> clazz) {
        final ImmutableList.Builder<RootFolder> roots = ImmutableList.builder();
        for (EntityType entityType : getSupportedEntityTypes()) {
            if (EntityTypeConfig.isInstanceOf(entityType, clazz)) {
                // Never yields the Folder root, since only supported types are visited.
                roots.add(rootFolders.get(entityType));
            }
        }
        return roots.build();
    }

    // Implementation of IntegrationEntity.getAllChildren()
    @Override
    public Iterable<IntegrationEntity> getAllChildren() {
        // The lock covers only creating the view; iterating the returned view happens outside it.
        synchronized (getDataLock()) {
            return Collections.unmodifiableCollection(children);
        }
    }

    /**
     * @return all RootFolder children.
     */
    public Collection<RootFolder> getAllRootFolders() {
        return Collections.unmodifiableCollection(rootFolders.values());
    }

    /**
     * Removes from this project all those items found in the input collection.
     */
    public void deleteItems(Collection<? extends IntegrationEntity> deletedItems) {
        // Copied so the caller's collection is not reordered.
        List<IntegrationEntity> sortedList = Lists.newArrayList(deletedItems);
        Collections.sort(sortedList, new ItemDeleteOrder());
        // Collection starts before the first delete and is processed after the last. All deletions
        // of this call are handed to projectListeners in one processDeletedItems call.
        deleteManager.startCollecting();
        for (IntegrationEntity entity : sortedList) {
            entity.delete();
        }
        deleteManager.processDeletedItems(projectListeners);
    }

    /**
     * @return a List containing all entities in the project, including folders.
     */
    public List<IntegrationEntity> getAllEntities() {
        return getAllEntitiesImpl();
    }

    public void visitAllEntities(Receiver<IntegrationEntity> receiver) {
        // Iterates a list built in advance, so the receiver can change the tree without disturbing
        // this loop.
        List<IntegrationEntity> entities = getAllEntitiesImpl();
        for (IntegrationEntity entity : entities) {
            receiver.handle(entity);
        }
    }

    private List<IntegrationEntity> getAllEntitiesImpl() {
    	final List<IntegrationEntity> entities = Lists.newArrayList();
    	for (RootFolder root : rootFolders.values()) {
    		// Root folders themselves are not added, only their descendants, in depth-first
    		// pre-order.
    		getAllDescendants(root, entities, true);
    	}
    	return entities;
    }

    /**
     * @return a List containing all entities in the project of the given type
     */
    public List<IntegrationEntity> getAllEntitiesOfType(final EntityType entityType) {
        final List<IntegrationEntity> entities = Lists.newArrayList();
        final RootFolder entityRoot = rootFolders.get(entityType);
        if (entityRoot != null) {
            // Folders are left out of the result, but their contents are still walked.
            getAllDescendants(entityRoot, entities, false);
        }
        return entities;
    }

    /**
     * @return an iterable containing all entities in the project of the given class
     */
    public <T extends IntegrationEntity> FluentIterable<T> getAllEntitiesOfClass(final Class<T> clazz) {
        // Works over all entities including folders; built-in entities never appear.
        return FluentIterable.from(getAllEntitiesImpl()).filter(clazz);
    }

    /**
     * Applies <code>receiver</code> to all entities in the project of the given class.
     */
    public <T extends IntegrationEntity> void visitAllEntitiesOfClass(Class<T> clazz, Receiver<T> receiver) {
        for (T entity : getAllEntitiesOfClass(clazz)) {
            receiver.handle(entity);
        }
    }

    /**
     * Collects all descendents of a given entity into a List.
     */
    private void getAllDescendants(IntegrationEntity parent, List<IntegrationEntity> entityList, boolean includeFolders) {
    	for (IntegrationEntity sub : parent.getAllChildren()) {
            if (sub instanceof BuiltInIntegrationEntity) {
                // Skips the built-in entity and its whole subtree.
                continue;
            }
            if (includeFolders || !(sub instanceof Folder)) {
                entityList.add(sub);
            }
            getAllDescendants(sub, entityList, includeFolders);
        }
    }

    /**
     * Places <code>entity</code> under the root folder of the corresponding
     * type.
     */
    public void insertEntityUnderRoot(IntegrationEntity entity) {
        insertEntity(entity, null);
    }

    public void insertEntity(IntegrationEntity entity, IntegrationEntity parent) {
        if (parent == null) {
            // A null parent means the root folder for the entity's type.
            parent = getRootFolder(EntityUtils.getItemType(entity));
        }
        if (ProjectUtils.getProject(parent) != this) {
            // Silently does nothing and fires no event when the parent belongs to another project.
            return;  // Parent node is not part of the project.
        }
        // The created time is overwritten with the insert time.
        entity.setCreatedAt(new Date());
        entity.setParent(parent);
        deleteManager.listenTo(entity);
        entityLookup.addItem(entity);
        // Added after setParent, so the initial placement is reported as an add and not also as a
        // move.
        entity.addPropertyChangeListener("IntegrationEntity#Parent", ownerListener);
        fireEntityWasAdded(entity);
    }

    public void reviveItems(List<? extends IntegrationEntity> entities, EntityRevivorCallback reviver) {
        // A new revivor per call, so the rename counter covers only this batch.
        EntityRevivor revivor = new EntityRevivor();
        for (IntegrationEntity entity : entities) {
            revivor.revive(entity);
        }
        revivor.finish(reviver);
        // Fired once for the whole batch, after every entity is revived and any warning is given.
        fireEntitiesWereRevived(entities);
    }

    private class EntityRevivor {
        /** Counter used for displaying warnings. */
        private int numberOfRenamedEntities;

        public void revive(IntegrationEntity entity) {
            clearFlags(entity);
            addToParent(entity);
            checkName(entity);
            // Listeners are attached last, so re-setting the parent in addToParent fires no move
            // event.
            setupListeners(entity);
        }

        private void clearFlags(IntegrationEntity entity) {
            entity.setDeleted(false);
            // Revived entities always need redeploying.
            entity.setDeployDirty(true);
        }

        private void addToParent(IntegrationEntity entity) {
            // Re-attach the entity to its own parent.
            entity.setParent(entity.getParent());
            entityLookup.addItem(entity);
        }

        private void checkName(IntegrationEntity entity) {
            String oldName = entity.getName();
            String updatedName = EntityUtils.getAvailableName(entity, oldName);
            if (!updatedName.equals(oldName)) {
                entity.setName(updatedName);
                numberOfRenamedEntities++;
            }
        }

        private void setupListeners(IntegrationEntity entity) {
            entity.addPropertyChangeListener("IntegrationEntity#Parent", ownerListener);
            deleteManager.listenTo(entity);
        }

        public void finish(EntityRevivorCallback callback) {
            if (numberOfRenamedEntities > 0) {
                // One warning per batch, however many entities were renamed.
                callback.warning("At least one of the revived items had to be renamed.");
            }
        }
    }

    public void markAsDeployDirty() {
    	// Root folders are themselves marked, as well as everything under them.
    	for (RootFolder root : rootFolders.values()) {
    		markAsDeployDirtyImpl(root);
    	}
    }

    /**
     * Marks every item as deploy dirty and as moved.
     */
    private void markAsDeployDirtyImpl(IntegrationEntity parent) {
        parent.setDeployDirty(true);
        parent.setHasMoved();
        for (IntegrationEntity child : parent.getAllChildren()) {
            markAsDeployDirtyImpl(child);
        }
    }

    //-------------------------------------------------------------------
    // Observer pattern methods
    //-------------------------------------------------------------------

    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        projectListeners.remove(listener);
    }

    private void fireEntityWasAdded(IntegrationEntity entity) {
        // All three fire methods deliver one event to every registered ProjectListener.
        projectListeners.call().entitiesAdded(new IntegrationProjectEvent(this, entity));
    }

    private void fireEntitiesWereRevived(List<? extends IntegrationEntity> entities) {
        projectListeners.call().entitiesRevived(new IntegrationProjectEvent(this, entities));
    }

    private void fireEntityWasMoved(IntegrationEntity entity) {
        projectListeners.call().entitiesMoved(new IntegrationProjectEvent(this, entity));
    }

    //-------------------------------------------------------------------
    // Inner classes
    //-------------------------------------------------------------------

    /**
     * Fires a move event when the parent of an entity changes to a non-null value.
     */
    private class OwnerListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            Object source = evt.getSource();
            if (source instanceof IntegrationEntity) {
                // A parent cleared to null is not reported as a move.
                if (evt.getNewValue() != null) {
                    fireEntityWasMoved((IntegrationEntity) source);
                }
            }
        }
    }

    /**
     * Registers every item with the project. That is, every item is added to
     * the entity lookup and receives a property change listener from this class.
     */
    public void projectWasLoaded() {
        // The lookup is rebuilt from scratch, discarding anything registered before.
        entityLookup = createEmptyLookup();
        for (RootFolder root : rootFolders.values()) {
            registerWithProject(root);
        }
        for (BuiltInIntegrationEntity object : systemObjects) {
            entityLookup.addItem((IntegrationEntity) object);
        }
        // Runs after the lookup is complete.
        globalDEs.scanProject(this);
    }

    private void registerWithProject(IntegrationEntity entity) {
        entityLookup.addItem(entity);
        if (entity instanceof BuiltInIntegrationEntity) {
            // Built-in entities are only added to the lookup: no listeners, no flag reset, and
            // their children are not walked.
            return;
        }
        entity.addPropertyChangeListener("IntegrationEntity#Parent", ownerListener);
        // The state just loaded counts as unmodified.
        entity.clearModificationFlag();
        deleteManager.listenTo(entity);
        for (IntegrationEntity child : entity.getAllChildren()) {
            registerWithProject(child);
        }
    }

    public void refreshItemLookup() {
        // Rebuilds only the lookup; no listeners are attached. Built-in entities are skipped by
        // visitAllEntities, so the system objects are added separately below.
        entityLookup = createEmptyLookup();
        visitAllEntities(new Receiver<IntegrationEntity>() {
            @Override
            public void handle(IntegrationEntity entity) {
                entityLookup.addItem(entity);
            }
        });
        for (BuiltInIntegrationEntity object : systemObjects) {
            entityLookup.addItem((IntegrationEntity) object);
        }
    }

    /**
     * @return the most severe ValidationStatus of this project and its child items.
     */
    @Override
    public ValidationStatus getValidationStatus() {
        ValidationStatus bestStatus = super.getValidationStatus();
        // INVALID is the most severe status, so the children need not be checked.
        if (bestStatus == ValidationStatus.INVALID) {
            return bestStatus;
        }
        for (IntegrationEntity child : getAllChildren()) {
            ValidationStatus childStatus = child.getValidationStatus();
            if (childStatus.isMoreSevere(bestStatus)) {
                bestStatus = childStatus;
                if (bestStatus == ValidationStatus.INVALID) {
                    break;
                }
            }
        }
        return bestStatus;
    }

    private class EntitiesDeletedHandler extends ProjectListener.Adapter {
        @Override
        public void entitiesDeleted(IntegrationProjectEvent e) {
            for (IntegrationEntity entity : e.getEntities()) {
                // Only the lookup entry and ownerListener are removed here.
                entityLookup.removeItem(entity);
                entity.removePropertyChangeListener("IntegrationEntity#Parent", ownerListener);
            }
        }
    }

    /**
     * @return content string (as a string of text).
     */
    public String getContentString() {
        return new ContentStringBuilder().build();
    }

    /**
     * @return properties to be saved
     */
    @Override
    public String[] getPropertyKeys() {
        return PROPERTIES;
    }

    //-------------------------------------------------------------------
    // List viewer methods.
    //-------------------------------------------------------------------

    /**
     * Returns the properties for this item that are displayed in a List
     * viewer.
     *
     * @return	Array Array of 3 strings.
     *
     *	<UL>
     *		<LI>Folder entry ("0").
     *		<LI>Type flag.
     *		<LI>ID string.
     *	</UL>
     */
    public String[] getFolderItemEntry()
    {
        return new String[] {
            "0",
            Integer.toString(20),
            getID().toString()
        };
    }

    //-------------------------------------------------------------------
    // Property accessors
    //-------------------------------------------------------------------

    /**
     * This method makes sure <i>description</i> always gets into the list.
     */
    @Override
    public StringKeyValuePairs getCopyOfKeyValues()
    {
        StringKeyValuePairs props = super.getCopyOfKeyValues();
        // Always overwrites any existing "Name" and description entries in the copy.
        props.put("Name", getName());
        props.put(PROPERTY_DESCRIPTION, getDescription());
        return props;
    }

    @Override
    public boolean isRenameable() {
        return true;
    }

    @Override
    public boolean isMoveable() {
        // The project is renameable but never moveable, copyable or deletable.
        return false;
    }

    @Override
    public ListenerReport reportListeners() {
        ListenerReport report = super.reportListeners();
        report.addListener("PropertyChangeListener", ownerListener);
        for (ProjectListener listener : projectListeners.getListeners()) {
            report.addListener("IntegrationProjectListener", listener);
        }
        return report;
    }

    /**
     * @return the up-to-date data in the entity lookup object
     */
    public IntegrationEntityLookup getItemLookup() {
        return entityLookup;
    }

    /**
     * @return all the dependency data for all items in the project.
     */
    public DependencyStore getCurrentDependencies() {
        return new DependencyStore(entityLookup);
    }

    /**
     * Scans every item in the project and returns the highest version
     * requirement from amongst all the items.
     */
    @Override
    public Version getRequiredVersion() {
        // Floor for the search; a project with no entities returns 0.0.0.0.
        Version bestVersion = VersionFactory.newVersion(0, 0, 0, 0);
        // Only descendants of the root folders count. Built-in entities, the root folders and the
        // project's own requirement are not consulted.
        for (IntegrationEntity entity : getAllEntities()) {
            Version entityVersion = entity.getRequiredVersion();
            if (entityVersion.isLaterThan(bestVersion)) {
                bestVersion = entityVersion;
            }
        }
        return bestVersion;
    }

    /**
     * Builds the content string of the project.
     */
    private class ContentStringBuilder {

        private StringBuilder sb;

        public String build() {
            // Each tree level is indented four more spaces. A root is at column 0, its child at 4
            // and a grandchild at 8.
            sb = new StringBuilder("Project: ").append(getName());
            sb.append(SystemUtils.LINE_SEPARATOR);
        	for (RootFolder root : rootFolders.values()) {
                appendItemString(root, 0);
        	}
            return sb.toString();
        }

        private void appendItemString(IntegrationEntity entity, int indentation) {
            for (int i = 0; i < indentation; i++) {
                sb.append(" ");
            }
            sb.append(entity.getName());
            sb.append("  ");
            sb.append(entity.getID());
            sb.append("  ");
            sb.append("Deploy dirty: ");
            sb.append(entity.isDeployDirty());
            sb.append(SystemUtils.LINE_SEPARATOR);
            int indent = indentation + 4;
            for (IntegrationEntity sub : entity.getAllChildren()) {
                appendItemString(sub, indent);
            }
        }
    }

    /**
     * @return true always.
     */
    @Override
    protected boolean canHaveChildren() {
        return true;
    }

    public boolean isDeployable() {
        // Defaults to true when the property was never set.
        return getBooleanProperty(PROPERTY_DEPLOYABLE, true);
    }

    public void setDeployable(boolean deployable) {
        setBooleanProperty(PROPERTY_DEPLOYABLE, deployable);
    }

    /**
     * @return false always.
     */
    @Override
    public boolean isCopyable() {
        return false;
    }

    /**
     * Projects are not deletable.
     */
    @Override
    public boolean isDeletable() {
    	return false;
    }

    /**
     * Checks each root folder to see if one is marked as deploy dirty.
     */
    public boolean doesAtLeastOneItemNeedDeploy() {
    	// Only the root folders' own flags are consulted, not their descendants'.
    	for (RootFolder root : getAllRootFolders()) {
    		if (root.isDeployDirty()) {
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * @throws UnsupportedOperationException always because Projects cannot be deeply copied.
     */
    @Override
    public void replaceReferences(ReferenceReplacementService service) {
        throw new UnsupportedOperationException("Projects cannot be deeply copied yet.");
    }

    public void generateNewId() {
        setID(new IntegrationProjectId());
    }

    /**
     * Flags this project as temporary.
     */
    public void flagAsTemporaryProject() {
        synchronized (getDataLock()) {
            tempProject = true;
        }
    }

    public boolean isTemporaryProject() {
        synchronized (getDataLock()) {
            return tempProject;
        }
    }

    /**
     * Sets download info for this project, which is stored as a project property.
     */
    public void setDownloadInfo(DownloadInfo downloadInfo) {
        synchronized (getDataLock()) {
            // The time is stored as milliseconds; a null downloadInfo throws NullPointerException.
            setProperty(DOWNLOADED_AT, downloadInfo.getWhen().getTime());
            setProperty(DOWNLOADED_FROM, downloadInfo.getServerName());
        }
    }

    /**
     * @return download info for this project, or null if it hasn't been downloaded
     */
    public DownloadInfo getDownloadInfo() {
        synchronized (getDataLock()) {
            String serverName = getProperty(DOWNLOADED_FROM);
            // Returns null unless both the server name and a non-negative time are present.
            if (serverName != null) {
                long when = getLongProperty(DOWNLOADED_AT, -1);
                if (when >= 0) {
                    return new DownloadInfo(serverName, new Date(when));
                }
            }
            return null;
        }
    }
}
