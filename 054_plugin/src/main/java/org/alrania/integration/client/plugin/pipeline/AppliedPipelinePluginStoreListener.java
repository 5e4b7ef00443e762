/*
 * Callback receiving the store and the entity whose assigned plugins changed.
 */
package org.alrania.integration.client.plugin.pipeline;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface AppliedPipelinePluginStoreListener {

    void assignedPluginsChange(AppliedPipelinePluginStore store, IntegrationEntity entity);
}
