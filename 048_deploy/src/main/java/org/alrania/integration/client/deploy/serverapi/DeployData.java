/*
 * Supplies a deployer with everything it reads about one project deployment: the project itself,
 * its file store, per-transformation mapping structures, permissions, the ids of deleted items by
 * entity type, applied plugin filters, entity resources, whether the deployment is partial and an
 * optional tag.
 */
package org.alrania.integration.client.deploy.serverapi;

import java.util.Collection;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePluginStore;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.project.IntegrationProject;

public interface
DeployData {
    IntegrationProject getProject();

    FileStore getFileStore();

    /**
     * Declared to throw DataCacheException, so callers must handle a structure that cannot be
     * obtained from the cache.
     */
    String getInputMappingStructure(TransformationId id) throws DataCacheException;

    String getOutputMappingStructure(TransformationId id) throws DataCacheException;

    PermissionsManager getPermissions();

    /**
     * Returns the ids of items of the given type that were deleted, so the deployment can account
     * for them.
     */
    Collection<IntegrationId> getDeletedItemsOfType(EntityType type);

    AppliedPipelinePluginStore getPluginFilters();

    EntityResources getEntityResources();

    boolean isPartial();

    String getTag();
}
