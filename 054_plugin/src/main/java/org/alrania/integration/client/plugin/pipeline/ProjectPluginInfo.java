/*
 * Groups what an integration project needs for its pipeline plugins: the project, its editable
 * applied-plugin store and its manifest cache.
 */
package org.alrania.integration.client.plugin.pipeline;

import com.google.common.base.Function;

import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Fetches information relevant to the pipeline plugins associated with an
 * integration project.
 */
public interface ProjectPluginInfo {

    IntegrationProject getProject();

    MutableAppliedPipelinePluginStore getAppliedPlugins();

    PipelinePluginManifestCache getManifestCache();

    /**
     * The function supplies the manifest cache to use for each applied plugin when the new
     * settings for the entity are applied.
     */
    void applyNewPluginSettings(final IntegrationEntity entity, final Iterable<AppliedPipelinePlugin> associations, final Function<AppliedPipelinePlugin, PipelinePluginManifestCache> appliedPluginCacheFactory) throws Exception;
}
