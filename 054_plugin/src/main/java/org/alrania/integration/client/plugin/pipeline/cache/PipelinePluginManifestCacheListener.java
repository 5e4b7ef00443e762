package org.alrania.integration.client.plugin.pipeline.cache;

import java.util.List;

import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

/**
 * Allows clients to know when a /plugins cache has been modified.
 */
public interface PipelinePluginManifestCacheListener {

    /**
     * Called after every manifest has been removed from the source.
     */
    void cacheWasCleared(PipelinePluginManifestCache source);

    /**
     * Called once per add with the whole list, after all of it was stored.
     */
    void manifestsWereCached(PipelinePluginManifestCache source, List<PipelinePluginManifest> manifests);
}
