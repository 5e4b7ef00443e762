/*
 * Manages one integration project opened from a folder on disk. It wires the project to its
 * persistor, mapping-structure caches, permissions, SQLite entity resources, file store, trash
 * can, test and deploy histories, and keeps a graph of entity links plus a record of deleted
 * entities that had been deployed. After construction, projectWasLoaded must run to build the link
 * graph, validate and start listening to the project; from then on, added, revived and deleted
 * entities update links, the trash can and the files on disk. Save methods refuse to run when
 * read-only, most of them need the project lock held, and link changes are announced on the event
 * bus.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.eventbus.EventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.application.filestore.DefaultFileStore;
import org.alrania.application.filestore.FileStore;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.entity.settings.CloseableEntityResources;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.entity.settings.sqlite.SQLiteEntityResources;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.project.event.EntitySavedEvent;
import org.alrania.integration.client.project.event.UpdatedDependenciesEvent;
import org.alrania.integration.client.project.export.ExportJitterpackDataPreparer;
import org.alrania.integration.client.project.export.ProjectPostExportManager;
import org.alrania.integration.client.project.jitterpack.ExportPreparationException;
import org.alrania.integration.client.project.jitterpack.PostExportJob;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.client.project.permission.PermissionsFileStorage;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.project.validation.DefaultValidationModel2;
import org.alrania.integration.client.structure.cache.FileBasedInputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.sfdc.BulkLoadPipelineBrowser;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.Dependencies;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.project.ItemRevivalOrder;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.data.project.TrashCan;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.io.Folder;
import org.alrania.system.callback.Receiver;

/**
 * Final and package-private: instances are built here with a ProjectManager and torn down through
 * close(), which also unregisters the extension instance.
 */
final class ManagedProjectImpl
implements ManagedProject {

    private final ProjectManager manager;
    private final IntegrationProject project;
    private final ProjectFile projectFile;
    private final File rootDirectory;
    /**
     * Entities loaded with the project or saved since; a deleted entity is written to disk and
     * trashed only if it is in this set or is a Folder. Entries are added but never removed.
     */
    private final Set<IntegrationEntity> savedEntities = Sets.newHashSet();
    /**
     * Created on the first deletion of a saved, never-deployed entity and null until then, so
     * every reader checks for null first.
     */
    private Set<File> filesToDeleteOnExit;
    private final FileStore fileStore;
    /**
     * Not final because buildDataStore replaces both the links and the store built on them;
     * ProjectDependenciesImpl reads the current dependencyStore on each call.
     */
    private Dependencies dataLinks;
    private DependencyStore dependencyStore;
    /**
     * Null until buildDataStore runs, so saveUiState before projectWasLoaded passes null to the
     * persistor.
     */
    private ProjectUiState uiState;
    /**
     * Created lazily by getExtendedProjectPersistor under the lock; setReadOnly also forces its
     * creation.
     */
    private ManagedProjectPersistor projectSaver;
    private final TrashCan trashCan;
    private InputAndOutputMappingTreeStructureCache transformationStructureCache;
    private InputAndOutputMappingTreeStructureCache wsCallStructureCache;
    private InputAndOutputMappingTreeStructureCache connectorCallStructureCache;
    private final ProjectPluginInfoImpl plugins;
    private final ProjectTestHistoryImpl testResultStore;
    private final DeployHistory deployHistory;
    private final PermissionsManager permissionsManager;
    private final CloseableEntityResources entityResources;
    private boolean readOnly;
    /**
     * Entity type to the IDs of deleted entities that had been deployed. A HashMultimap keeps each
     * type-and-ID pair once, so deleting the same deployed entity twice records it once.
     */
    private final Multimap<EntityType, IntegrationId> deletedItems = HashMultimap.create();
    private final ValidationModel validationModel;
    private final PostProjectSavedProcessor postSaveProcessor;
    /**
     * Guava event bus carrying EntitySavedEvent and UpdatedDependenciesEvent to subscribers
     * registered through getEventBus.
     */
    private final EventBus eventBus = new EventBus();
    /**
     * Guards only the lazy creation of projectSaver.
     */
    private final Object lock = new Object();

    /**
     * Field order matters: createPermissionsManager reads project and rootDirectory, so both are
     * assigned before it runs. The project is registered as the ManagedProject extension only at
     * the end, after every field is set.
     */
    ManagedProjectImpl(ProjectManager manager, IntegrationProject project, ProjectFile projectFile, File rootDirectory) {
        this.manager = manager;
        this.project = project;
        this.rootDirectory = rootDirectory;
        this.projectFile = projectFile;

        // Gives getDependencyStore a non-null, empty store before projectWasLoaded replaces it.
        dataLinks = new Dependencies();
        dependencyStore = new DependencyStore(dataLinks);
        validationModel = new DefaultValidationModel2(this);
        trashCan = new TrashCan(project);
        plugins = new ProjectPluginInfoImpl(this);
        testResultStore = new ProjectTestHistoryImpl(this);
        deployHistory = new ProjectDeployHistoryImpl(this);
        permissionsManager = createPermissionsManager();

        createMappingTreeStructureCaches(rootDirectory);
        entityResources = createEntityResources(rootDirectory);

        File fileStoreFolder = ProjectFolders.getFileStoreFolder(this.rootDirectory);
        fileStore = new DefaultFileStore(fileStoreFolder);

        postSaveProcessor = new PostProjectSavedProcessor(project, manager.getBackupService(), projectFile);

        ExtensionObjectService.getService().registerInstance(project, ManagedProject.class, this);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Keeps the persistor's own read-only flag in step with this one. The persistor is created
        // here if it does not exist yet.
        this.readOnly = readOnly;
        ((ManagedProjectPersistor) getProjectPersistor()).setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public ValidationModel getValidationModel() {
        return validationModel;
    }

    /**
     * Order matters: buildDataStore starts a fresh, empty link graph and records all entities as
     * saved; buildDependencies then fills the graph, so validation sees the links. Listeners are
     * attached last, so events fired during these steps are not handled here.
     */
    @Override
    public void projectWasLoaded() {
        buildDataStore();
        buildDependencies();
        validationModel.validateProject();
        getProject().projectWasLoaded();
        listenToProject();
    }

    private void listenToProject() {
        ProjectListenerImpl listener = new ProjectListenerImpl();
        project.addProjectListener(listener);
        project.addPropertyChangeListener(listener);

        // Every property change reported here, except the two names DeployDirtyMonitor ignores,
        // marks the source entity deploy dirty.
        new ProjectPropertyChangeSupport(project, false).addPropertyChangeListener(new DeployDirtyMonitor());
    }

    private PermissionsManager createPermissionsManager() {
        Folder permissionsFolder = ProjectFolders.getPermissionsFolder(rootDirectory);
        PermissionsFileStorage storage = new PermissionsFileStorage(permissionsFolder, getEntityTypesForPermissions(project));

        // Persistor handed to the PermissionsManager. It takes the project lock itself, because
        // saveIntegrationEntity demands that the lock is held. Save failures are logged and
        // swallowed, but the UnsupportedOperationException from a read-only project is not caught
        // and reaches the caller.
        EntityPersistor persistor = new EntityPersistor() {
            @Override
            public void save(IntegrationEntity entity) throws InterchangeSavingException {
                IntegrationProjectLock.acquire();
                try {
                    entity.setDeployDirty(true);
                    saveIntegrationEntity(entity);
                } catch (InterchangeSavingException e) {
                    ErrorLog.log(
                            ManagedProject.class,
                            "Failed to save the changes made to \"" + entity.getName() + "\" to disk " +
                            "after it was made deploy dirty by new permissions settings.",
                            e
                    );
                } finally {
                    IntegrationProjectLock.release();
                }
            }
        };

        // The dependencies view reads this object's current dependency store lazily, so it stays
        // valid after buildDataStore replaces that store.
        return new PermissionsManager(project, storage, new ProjectDependenciesImpl(), persistor);
    }

    /**
     * Supported types plus Project, RootFolder and Folder. The set collapses any of these three
     * that the project already lists.
     */
    private static Collection<EntityType> getEntityTypesForPermissions(IntegrationProject project) {
        Set<EntityType> set = Sets.newHashSet(project.getSupportedEntityTypes());
        set.add(EntityType.Project);
        set.add(EntityType.RootFolder);
        set.add(EntityType.Folder);

        return set;
    }

    private CloseableEntityResources createEntityResources(File rootDirectory) {
        Folder settingsFolder = ProjectFolders.getSettingsFolder(rootDirectory);
        // Entity settings live in an "Entity" subfolder of the project's settings folder, backed
        // by SQLite.
        return SQLiteEntityResources.inFolder(settingsFolder.subFolder("Entity"));
    }

    /**
     * The three caches share one cache folder and are told apart only by the name passed to each.
     */
    private void createMappingTreeStructureCaches(File rootDirectory) {
        Folder cacheFolder = ProjectFolders.getCacheFolder(rootDirectory);

        transformationStructureCache = new FileBasedInputAndOutputMappingTreeStructureCache(
                "TransformationStructures",
                cacheFolder
        );

        wsCallStructureCache = new FileBasedInputAndOutputMappingTreeStructureCache(
                "WebServiceCallStructures",
                cacheFolder
        );

        connectorCallStructureCache = new FileBasedInputAndOutputMappingTreeStructureCache(
                "ConnectorCallStructures",
                cacheFolder
        );
    }

    @Override
    public IntegrationProject getProject() {
        return project;
    }

    @Override
    public ProjectFile getProjectFile() {
        return projectFile;
    }

    @Override
    public TrashCan getTrashCan() {
        return trashCan;
    }

    @Override
    public FileStore getFileStore() {
        return fileStore;
    }

    @Override
    public InputAndOutputMappingTreeStructureCache getTransformationMappingStructureCache() {
        return transformationStructureCache;
    }

    @Override
    public InputAndOutputMappingTreeStructureCache getWebServiceMappingStructureCache() {
        return wsCallStructureCache;
    }

    @Override
    public InputAndOutputMappingTreeStructureCache getConnectorCallMappingStructureCache() {
        return connectorCallStructureCache;
    }

    @Override
    public DependencyStore getDependencyStore() {
        return dependencyStore;
    }

    @Override
    public File getLocation() {
        return rootDirectory;
    }

    @Override
    public ProjectUiState getUiState() {
        return uiState;
    }

    @Override
    public PermissionsManager getPermissions() {
        return permissionsManager;
    }

    /**
     * Unlike buildDataStore, this keeps the same Dependencies and DependencyStore instances: it
     * disposes their contents and re-adds every entity's links into them, then fires an update
     * through buildDependencies.
     */
    @Override
    public void rebuildDependencies() {
        dataLinks.dispose();
        buildDependencies();
    }

    private void addLink(EntityLink link) {
        dataLinks.addLink(link);
    }

    @Override
    public void renameProject(String name) {
        checkReadOnly();
        IntegrationProjectLock.ensureLockHeld();
        // Needs a writable project and the project lock already held by the caller.
        new ProjectRenamer(manager, this, name).rename();
    }

    @Override
    public void saveIntegrationEntity(IntegrationEntity entity) throws InterchangeSavingException {
        checkReadOnly();
        IntegrationProjectLock.ensureLockHeld();

        if (entity != project) {
            getProjectPersistor().save(entity);
            eventBus.post(new EntitySavedEvent(this, entity));
        }

        projectWasSaved();
    }

    private void projectWasSaved() {
        // Identity comparison: the processor is told whether this instance is the manager's
        // current project.
        boolean isCurrentProject = manager.getCurrentProject() == this;
        postSaveProcessor.run(isCurrentProject);
    }

    @Override
    public void saveProjectRelationships() throws InterchangeSavingException {
        checkReadOnly();
        IntegrationProjectLock.ensureLockHeld();
        getProjectPersistor().saveProjectRelations();
        projectWasSaved();
    }

    /**
     * Full save in a fixed order: relations, deleted-items record, every entity from
     * getAllEntities, plugin info, then post-save processing. An exception stops the sequence at
     * that step, and projectWasSaved is then skipped.
     */
    @Override
    public void saveToDisk() throws InterchangeSavingException {
        checkReadOnly();
        IntegrationProjectLock.ensureLockHeld();

        ExtendedProjectPersistor extendedProjectPersistor = getExtendedProjectPersistor();
        extendedProjectPersistor.saveProjectRelations();
        extendedProjectPersistor.saveDeletedItemsInformation();

        for (IntegrationEntity entity : project.getAllEntities()) {
            extendedProjectPersistor.save(entity);
        }

        extendedProjectPersistor.savePluginInfo();
        projectWasSaved();
    }

    @Override
    public void saveUiState() throws InterchangeSavingException {
        checkReadOnly();
        getExtendedProjectPersistor().saveUiState(uiState);
    }

    @Override
    public void savePluginInfo() throws InterchangeSavingException {
        checkReadOnly();
        getExtendedProjectPersistor().savePluginInfo();
    }

    private void checkReadOnly() {
        if (readOnly) {
            // Unchecked exception, so callers that only catch InterchangeSavingException, such as
            // saveUiStateSilently, let it through.
            throw new UnsupportedOperationException("This project is read-only");
        }
    }

    @Override
    public ProjectPersistor getProjectPersistor() {
        return getExtendedProjectPersistor();
    }

    /**
     * Synchronized so that concurrent first callers share one persistor instead of each creating
     * their own.
     */
    private ManagedProjectPersistor getExtendedProjectPersistor() {
        synchronized (lock) {
            if (projectSaver == null) {
                projectSaver = new ManagedProjectPersistor(this);
            }

            return projectSaver;
        }
    }

    @Override
    public void eraseDeletedItemsHistory() {
        // Clears the record of deleted deployed entities for every type.
        deletedItems.clear();
    }

    /**
     * Starts a new, empty link graph and a new UI state built from a fresh lookup, then marks
     * every entity in the project as saved. It fires an update even though no links exist yet;
     * buildDependencies fills them afterwards.
     */
    void buildDataStore() {
        dataLinks = new Dependencies();
        dependencyStore = new DependencyStore(dataLinks);

        uiState = new ProjectUiState(IntegrationEntityMapLookup.build(project));

        project.visitAllEntities(new Receiver<IntegrationEntity>() {
            @Override
            public void handle(IntegrationEntity entity) {
                savedEntities.add(entity);
            }
        });

        fireDependenciesUpdated();
    }

    /**
     * SystemObjects.populate runs on the lookup before any entity resolves its links, so links are
     * resolved against the populated lookup. Every link is added to the current dataLinks.
     */
    void buildDependencies() {
        final IntegrationEntityMapLookup lookup = IntegrationEntityMapLookup.build(project);
        SystemObjects.populate(lookup);
        project.visitAllEntities(new Receiver<IntegrationEntity>() {
            @Override
            public void handle(IntegrationEntity entity) {
                for (EntityLink link : entity.getLinks(lookup)) {
                    addLink(link);
                }
            }
        });

        fireDependenciesUpdated();
    }

    /**
     * Deleted entities are ignored, so they are not added to savedEntities or revalidated. For the
     * others, the links are refreshed first so that validation sees the new links.
     */
    void entityWasSaved(IntegrationEntity entity) {
        if (entity.isDeleted()) {
            return;
        }

        savedEntities.add(entity);
        updateLinksForSavedEntity(entity);
        validationModel.validateItem(entity);
        fireDependenciesUpdated();
    }

    /**
     * updateLinks returns the links it touched; the main object of each is revalidated because its
     * dependency may have changed.
     */
    private void updateLinksForSavedEntity(IntegrationEntity entity) {
        for (EntityLink link: dataLinks.updateLinks(entity, project.getItemLookup())) {
            validationModel.validateItem(link.getMainObject());
        }
    }

    private void removeFileFromDeleteOnExit(File file) {
        if (filesToDeleteOnExit != null) {
            filesToDeleteOnExit.remove(file);
        }
    }

    /**
     * A read-only project closes its resources with an empty list and skips file deletion, UI
     * saving and emptying the trash. Otherwise the resources are closed with the trash contents
     * before emptyTrashCan clears them. The test store is disposed in both cases.
     */
    void close() {
        if (isReadOnly()) {
            entityResources.close(Collections.<IntegrationEntity> emptyList());
        } else {
            deleteFiles();
            saveUiStateSilently();
            entityResources.close(getTrashCan().getContents());
            emptyTrashCan();
            testResultStore.onProjectClosed();
        }

        testResultStore.dispose();

        // Undoes the constructor's registration by mapping the project to null.
        ExtensionObjectService.getService().registerInstance(project, ManagedProject.class, null);
    }

    /**
     * Both the structure-cache cleanup and the plugin removal read trashCan.getContents(), so they
     * run before empty().
     */
    @Override
    public void emptyTrashCan() {
        deleteStructureFilesForTrashCanContents();
        plugins.removeEntities(trashCan.getContents());
        trashCan.empty();
    }

    /**
     * Transformations and web service calls are matched by entity type, connector calls by
     * instanceof ConnectorCall. Each matched entity's ID is removed from its cache.
     */
    private void deleteStructureFilesForTrashCanContents() {
        List<IntegrationEntity> contents = trashCan.getContents();

        for (IntegrationEntity entity : Iterables.filter(contents, EntityFilters.allOfType(EntityType.Transformation))) {
            transformationStructureCache.delete(entity.getID());
        }

        for (IntegrationEntity entity : Iterables.filter(contents, EntityFilters.allOfType(EntityType.WebServiceCall))) {
            wsCallStructureCache.delete(entity.getID());
        }

        for (IntegrationEntity entity : Iterables.filter(contents, Predicates.instanceOf(ConnectorCall.class))) {
            connectorCallStructureCache.delete(entity.getID());
        }
    }

    /**
     * Results of File.delete are ignored and the set is not cleared, so a file that could not be
     * deleted is simply left in place.
     */
    private void deleteFiles() {
        if (filesToDeleteOnExit != null) {
            for (File file : filesToDeleteOnExit) {
                file.delete();
            }
        }
    }

    /**
     * Only save failures are caught and printed; close calls this only when the project is
     * writable, so the read-only exception cannot occur there.
     */
    private void saveUiStateSilently() {
        try {
            saveUiState();
        } catch (InterchangeSavingException e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the ON_FAILURE jobs run before the exception is rethrown. On success the manager
     * is returned, and the caller runs the remaining jobs.
     */
    @Override
    public PostExportManager prepareForExport(boolean withDependencies) throws ExportPreparationException {
        PostExportManager manager = new ProjectPostExportManager(this, withDependencies);
        try {
            prepareForExportImpl(manager);
        } catch (ExportPreparationException e) {
            manager.runJobs(PostExportJob.Condition.ON_FAILURE);
            throw e;
        }

        return manager;
    }

    private void prepareForExportImpl(PostExportManager manager) throws ExportPreparationException {
        // The lock is taken here because saveToDisk requires it held. Saving errors are wrapped in
        // ExportPreparationException, and the lock is always released.
        IntegrationProjectLock.acquire();
        try {
            // Each entity is visited with the preparer before the full save, so anything the
            // preparer changes is written by saveToDisk.
            project.visitAllEntities(new ExportJitterpackDataPreparer(manager));
            saveToDisk();
        } catch (InterchangeSavingException e) {
            throw new ExportPreparationException("Failed to prepare the project for export.", e);
        } finally {
            IntegrationProjectLock.release();
        }
    }

    @Override
    public ProjectPluginInfo getPipelinePlugins() {
        return plugins;
    }

    @Override
    public EntityResources getEntityResources() {
        return entityResources;
    }

    @Override
    public ProjectTestHistory getTestHistory() {
        return testResultStore;
    }

    @Override
    public void projectWasDeployed() throws InterchangeSavingException {
        PostDeployProcessor.processDeploy(this);
    }

    @Override
    public void partialProjectWasDeployed(IntegrationProject project) throws InterchangeSavingException {
        // The partial project must share this project's ID, so a subset from another project fails
        // with IllegalArgumentException.
        Preconditions.checkArgument(
                project.getID().equals(getProject().getID()),
                "project does not represent items from this ManagedProject"
        );

        PostDeployProcessor.processPartialDeploy(this, project);
    }

    @Override
    public DeployHistory getDeployHistory() {
        return deployHistory;
    }

    @Override
    public Collection<IntegrationId> getDeletedItemsOfType(EntityType type) {
        // A null type throws NullPointerException. Multimap.get returns a live view, empty when
        // the type has no entries, which changes as entities are deleted or revived.
        return deletedItems.get(Preconditions.checkNotNull(type, "type"));
    }

    private void fireDependenciesUpdated() {
        eventBus.post(new UpdatedDependenciesEvent(this));
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Reacts to entities being added, revived and deleted once projectWasLoaded has attached it,
     * keeping the link graph, deleted-items record, trash can and files in step.
     */
    private class ProjectListenerImpl
    extends ProjectListener.Adapter
    implements PropertyChangeListener {

        @Override
        public void entitiesAdded(IntegrationProjectEvent event) {
            // Re-adding an entity removes it from the deleted-items record, so it is no longer
            // reported as deleted.
            for (IntegrationEntity entity : event.getEntities()) {
                clearDeletedFlag(entity);
            }
        }

        @Override
        public void entitiesRevived(IntegrationProjectEvent event) {
            // Save failures during revival are shown to the user through ErrorLog.attention rather
            // than thrown back to whoever fired the event.
            try {
                itemsWereRevived(event.getEntities());
            } catch (InterchangeSavingException e) {
                ErrorLog.attention(this, "Failed to revive the selected item(s).", e);
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Property changes of the project need no handling here.
        }

        private void itemsWereRevived(List<? extends IntegrationEntity> revived) throws InterchangeSavingException {
            // Revived entities are processed in ItemRevivalOrder on a sorted copy, so the event's
            // list is left unchanged.
            for (IntegrationEntity entity : Iterables2.sortedCopy(revived, new ItemRevivalOrder())) {
                processRevival(entity);
            }

            // The project is validated as a whole, not per item, and then fully saved with
            // saveToDisk, which expects the project lock to be held by whoever fired the event.
            validationModel.validateProject();
            saveToDisk();
            fireDependenciesUpdated();
        }

        /**
         * A revived entity loses its deleted flag, gets its links back, and its file is taken off
         * the delete-at-close set, so close keeps it.
         */
        private void processRevival(IntegrationEntity entity) {
            clearDeletedFlag(entity);
            addLinksForRevivedItem(entity);

            ManagedProjectPersistor projectPersistor = getExtendedProjectPersistor();
            File file = projectPersistor.getFile(entity);
            removeFileFromDeleteOnExit(file);
        }

        private void clearDeletedFlag(IntegrationEntity entity) {
            deletedItems.remove(entity.getEntityType(), entity.getID());
        }

        private void addLinksForRevivedItem(IntegrationEntity entity) {
            IntegrationEntityLookup itemLookup = project.getItemLookup();

            for (EntityLink link : entity.getLinks(itemLookup)) {
                addLink(link);
            }

            // Bulk loads also need their implementing operation's pipeline rebuilt.
            if (entity instanceof SalesforceBulkLoad) {
                recreateBulkLoadOperationPipeline((SalesforceBulkLoad) entity, itemLookup);
            }
        }

        private void recreateBulkLoadOperationPipeline(SalesforceBulkLoad load, IntegrationEntityLookup lookup) {
            // The operation is looked up by the ID the bulk load stores. If it is missing, the
            // error is logged and the pipeline is left as it is.
            Operation entity = lookup.getEntity(load.getImplementingOperationId(), Operation.class);

            if (entity == null) {
                ErrorLog.log(
                        this,
                        null,
                        new Exception(
                                "Cannot find the Operation with ID " +
                                load.getImplementingOperationId() +
                                " in the project. This is a bug."
                        )
                );

                return;
            }

            // Works on a copy of the pipeline: the browser binds the bulk load into the copy, and
            // the copy then replaces the operation's pipeline.
            OperationPipeline pipeline = new OperationPipeline(entity.getPipeline());

            BulkLoadPipelineBrowser browser = new BulkLoadPipelineBrowser(pipeline);
            browser.setBulkLoad(load);

            entity.setPipeline(pipeline);
        }

        @Override
        public void entitiesDeleted(IntegrationProjectEvent event) {
            try {
                processDeletedEnties(event.getEntities());
            } catch (InterchangeSavingException e) {
                ErrorLog.attention(this, "An error occurred while saving the project.", e);
            }
        }

        /**
         * Deployed entities are recorded first, relations saved next, then each entity is
         * processed. The deleted-items record and the project file are written only after the
         * whole list has been handled.
         */
        private void processDeletedEnties(List<IntegrationEntity> list) throws InterchangeSavingException {
            checkDeployStatus(list);

            ManagedProjectPersistor extendedProjectPersistor = getExtendedProjectPersistor();
            extendedProjectPersistor.saveProjectRelations();

            for (IntegrationEntity entity : list) {
                processDeletion(entity, extendedProjectPersistor);
            }

            extendedProjectPersistor.saveDeletedItemsInformation();
            ProjectUtils.saveProjectFile(project, projectFile);
            fireDependenciesUpdated();
        }

        private void processDeletion(IntegrationEntity entity, ManagedProjectPersistor extendedProjectPersistor)
                throws InterchangeSavingException {
            // Each entity that lost a link to the deleted one is revalidated.
            validateBrokenLinkObjects(dataLinks.objectDeleted(entity), entity);

            dataLinks.objectDeleted(entity);

            // Only entities that exist on disk are saved and trashed. Any of them never deployed
            // also has its file scheduled for deletion at close. Permissions are dropped for every
            // deleted entity, saved or not.
            if (hasEntityBeenSaved(entity)) {
                extendedProjectPersistor.save(entity);

                if (!entity.hasBeenDeployed()) {
                    addFileToDeleteOnExit(extendedProjectPersistor.getFile(entity));
                }

                trashCan.throwAway(entity);
            }

            permissionsManager.removeEntity(entity);
        }

        private void validateBrokenLinkObjects(Collection<EntityLink> links, IntegrationEntity entity) {
            for (EntityLink link : links) {
                // Picks the opposite end of the link: if the deleted entity is the main object,
                // the dependant is validated, and otherwise the main object is.
                IntegrationEntity otherObject = link.getMainObject() == entity ?
                        link.getDependantObject() :
                        link.getMainObject();

                validationModel.validateItem(otherObject);
            }
        }

        /**
         * Only entities already deployed are recorded; one that was never deployed leaves no trace
         * in deletedItems.
         */
        private void checkDeployStatus(Iterable<IntegrationEntity> entities) {
            for (IntegrationEntity entity : entities) {
                if (entity.hasBeenDeployed()) {
                    deletedItems.put(entity.getEntityType(), entity.getID());
                }
            }
        }

        private boolean hasEntityBeenSaved(IntegrationEntity entity) {
            // Folders count as saved even when they are absent from savedEntities.
            return savedEntities.contains(entity)
                    || entity instanceof org.alrania.integration.data.entity.Folder;
        }

        private void addFileToDeleteOnExit(File file) {
            if (filesToDeleteOnExit == null) {
                filesToDeleteOnExit = new HashSet<File>();
                filesToDeleteOnExit.add(file);
            } else {
                filesToDeleteOnExit.add(file);
            }
        }

    }

    /**
     * Dependency queries for the PermissionsManager. Each call reads the current dependencyStore,
     * and a null store yields an empty iterable.
     */
    private class ProjectDependenciesImpl
    implements ProjectDependencies {

        @Override
        public FluentIterable<IntegrationEntity> getRequiredObjects(IntegrationEntity entity) {
            if (dependencyStore == null) {
                return Iterables2.empty();
            }

            return dependencyStore.getRequiredObjects(entity);
        }

        @Override
        public FluentIterable<IntegrationEntity> getDependingObjects(IntegrationEntity entity) {
            if (dependencyStore == null) {
                return Iterables2.empty();
            }

            return dependencyStore.getDependingObjects(entity);
        }

    }

    /**
     * Marks the source of a property change deploy dirty unless the property name is one of the
     * ignored names. The source is cast to IntegrationEntity, so any other source throws
     * ClassCastException.
     */
    private static class DeployDirtyMonitor
    implements PropertyChangeListener {

        private static final Set<String> propertiesToIgnore = Sets.newHashSet(
                "IntegrationEntity#DeployDirty",
                "IntegrationEntity#MofidiedAt"
        );

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (!propertiesToIgnore.contains(evt.getPropertyName())) {
                ((IntegrationEntity) evt.getSource()).setDeployDirty(true);
            }
        }

    }

    /**
     * Records a deleted entity from its descriptor alone, without needing the entity itself.
     */
    void markEntityAsDeleted(EntityDescriptor descriptor) {
        deletedItems.put(descriptor.getEntityType(), descriptor.getID());
    }

    /**
     * Adds every plugin from the given store to this project's plugin info.
     */
    void setPlugins(ProjectPipelinePluginStore store) {
        plugins.addAllFrom(store);
    }

}
