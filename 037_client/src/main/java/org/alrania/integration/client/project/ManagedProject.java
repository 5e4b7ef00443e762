package org.alrania.integration.client.project;

import com.google.common.eventbus.EventBus;

import java.io.File;
import java.util.Collection;

import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.project.jitterpack.ExportPreparationException;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.TrashCan;
import org.alrania.integration.data.project.validation.ValidationModel;

/**
 * Client-side wrapper around an IntegrationProject, tying it to its storage location, persistence,
 * UI state, histories, caches and event bus. ProjectAlteringProcessProcess obtains it through
 * project.getExtensionObject(ManagedProject.class) and calls saveToDisk after every alteration, so
 * the project must carry this extension for that path.
 */
public interface ManagedProject {
    
    /**
     * @return the project represented by this ManagedProject instance
     */
    public IntegrationProject getProject();
    
    /**
     * @return the ProjectFile this ManagedProject's <code>IntegrationProject</code>
     *         is stored in.
     */
    public ProjectFile getProjectFile();
    
    /**
     * @return the location (usually a directory) this project is persisted in
     */
    public File getLocation();
    
    /**
     * Reports failure by throwing; callers decide how to handle it. ProjectAlteringProcessProcess,
     * for example, logs the failure and continues.
     */
    public void saveToDisk() throws InterchangeSavingException;
    
    public void saveProjectRelationships() throws InterchangeSavingException;
    
    /**
     * Saves a single entity, as opposed to saveToDisk, which saves the whole project.
     */
    public void saveIntegrationEntity(IntegrationEntity integrationEntity) throws InterchangeSavingException;
    
    public DependencyStore getDependencyStore();
    
    public void rebuildDependencies();
    
    /**
     * @return an object that is used for keeping track of UI state,
     *         such as currently expanded nodes, which folders are
     *         shown/hidden etc.
     */
    public ProjectUiState getUiState();
    
    public void saveUiState() throws InterchangeSavingException;
    
    public void renameProject(String newProjectName);
    
    public TrashCan getTrashCan();
    
    public FileStore getFileStore();
    
    public ProjectPersistor getProjectPersistor();
    
    /**
     * Separate caches are kept for transformation, web service and connector call mappings.
     * Clearing or rebuilding one leaves the others untouched.
     */
    public InputAndOutputMappingTreeStructureCache getTransformationMappingStructureCache();
    
    public InputAndOutputMappingTreeStructureCache getWebServiceMappingStructureCache();
    
    public InputAndOutputMappingTreeStructureCache getConnectorCallMappingStructureCache();
    
    /**
     * @see PostExportManager#finishPostExport()
     */
    public PostExportManager prepareForExport(boolean forExport) throws ExportPreparationException;
    
    public ProjectPluginInfo getPipelinePlugins();
    
    public EntityResources getEntityResources();
    
    public ProjectTestHistory getTestHistory();
    
    public DeployHistory getDeployHistory();
    
    public PermissionsManager getPermissions();
    
    public Collection<IntegrationId> getDeletedItemsOfType(EntityType entityType);
    
    /**
     * Saves the current plugin info.
     */
    public void savePluginInfo() throws InterchangeSavingException;
    
    public ValidationModel getValidationModel();
    
    /**
     * Returns the event bus used for in-project events.
     *
     * @return the event bus for events specific to the
     *         project represented by this managed project
     */
    public EventBus getEventBus();
    
    public boolean isReadOnly();
    
    public void setReadOnly(boolean readOnly);
    
    /**
     * Called once the project's entities are loaded (or a new project is filled): builds the
     * dependencies, validates the project and starts listening to it.
     */
    public void projectWasLoaded();
    
    /**
     * Called when this project was successfully deployed.
     */
    public void projectWasDeployed() throws InterchangeSavingException;
    
    /**
     * Should be called when only a part of this project was successfully deployed,
     * for example if a single operation was.
     *
     * @param deployed the sub project that was deployed
     * @throws InterchangeSavingException
     */
    public void partialProjectWasDeployed(IntegrationProject deployed)
            throws InterchangeSavingException;
    
    /**
     * Interface members are implicitly public, so these two are as visible as the rest even
     * without the modifier.
     */
    void emptyTrashCan();
    void eraseDeletedItemsHistory();
}
