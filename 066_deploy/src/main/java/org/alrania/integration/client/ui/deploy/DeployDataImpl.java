/*
 * Supplies the data a deploy needs for one IntegrationProject, reading most of it from the
 * project's ManagedProject extension. That covers the file store, permissions, applied pipeline
 * plugins, entity resources, deleted items per type and the cached mapping structures of
 * transformations. Input and output mapping structures are deflated and Base64 encoded before
 * being returned, or replaced by a fixed marker when the cache holds none. The partial flag and an
 * optional tag are carried along unchanged for the deploy code to read.
 */
package org.alrania.integration.client.ui.deploy;

import com.google.common.base.Optional;

import java.io.IOException;
import java.util.Collection;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePluginStore;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

public final class DeployDataImpl implements DeployData {
    /**
     * Returned in place of an encoded structure when the cache has no structure for a
     * transformation.
     */
    private static final String GENERATE_JTR_TAG = "<generate>";

    /**
     * Source of everything except getProject, which returns projectData; the two constructors
     * differ only in whether this is passed in or looked up from the project.
     */
    private final ManagedProject managedProject;
    private final IntegrationProject projectData;
    private final boolean partial;
    /**
     * Stays null until setTag is called; nothing here sets it otherwise.
     */
    private String tag;

    /**
     * Creates deploy data for the entire project or selected objects thereof.
     */
    public DeployDataImpl(IntegrationProject project, boolean partial) {
        // Assumes the project has a ManagedProject extension registered.
        this(project.getExtensionObject(ManagedProject.class), project, partial);
    }

    /**
     * Creates deploy data for the entire project or selected objects thereof.
     */
    public DeployDataImpl(ManagedProject managedProject, IntegrationProject projectData, boolean partial) {
        this.managedProject = managedProject;
        this.projectData = projectData;
        this.partial = partial;
    }

    public FileStore getFileStore() {
        return managedProject.getFileStore();
    }

    public String getInputMappingStructure(TransformationId id) throws DataCacheException {
        return compressJtr(
            managedProject.getTransformationMappingStructureCache().getInputStructure(id));
    }

    public String getOutputMappingStructure(TransformationId id) throws DataCacheException {
        return compressJtr(
            managedProject.getTransformationMappingStructureCache().getOutputStructure(id));
    }

    /**
     * Encoder failures surface as DataCacheException, so callers of the two structure getters deal
     * with a single checked exception type.
     */
    private String compressJtr(Optional<MappingTreeStructure> structure) throws DataCacheException {
        if (structure.isPresent()) {
            try {
                return AlraniaServerEncoding.deflateAndBase64EncodeString(structure.get().getString());
            } catch (IOException e) {
                throw new DataCacheException(e);
            }
        } else {
            return GENERATE_JTR_TAG;
        }
    }

    public PermissionsManager getPermissions() {
        return managedProject.getPermissions();
    }

    public AppliedPipelinePluginStore getPluginFilters() {
        // Only the applied plugins of the project's pipeline plugins are exposed.
        return managedProject.getPipelinePlugins().getAppliedPlugins();
    }

    public EntityResources getEntityResources() {
        return managedProject.getEntityResources();
    }

    @Override
    public IntegrationProject getProject() {
        return projectData;
    }

    @Override
    public boolean isPartial() {
        return partial;
    }

    @Override
    public Collection<IntegrationId> getDeletedItemsOfType(EntityType type) {
        return managedProject.getDeletedItemsOfType(type);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
