package org.alrania.integration.client.plugin.pipeline.cache;

import java.util.List;

import org.alrania.application.cache.DataCache;
import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePosition;

/**
 * A cache of pipeline plugin manifests.
 */
public interface PipelinePluginManifestCache extends DataCache {

    /**
     * Also names the per-server subfolder that holds the file-based cache.
     */
    static final String CACHE_ID = "PipelinePluginManifestCache";

    /**
     * Retrieve all the cached plugin manifests.
     * @return Empty list if no manifests.
     * @throws DataCacheException
     */
    List<PipelinePluginManifest> getCachedManifests() throws DataCacheException;

    /**
     * Get all the pipeline positions where the given entity type falls.
     * @param entityType The entity type to lookup the positions for.
     * @return An empty list if no position was found.
     * @throws DataCacheException
     */
    List<PipelinePosition> getPipelinePositions(EntityType entityType)
        throws DataCacheException;

    /**
     * Return the cached manifest for the given plugin name.
     * @param pluginName The plugin name for the plugin to retrieve.
     * @return The plugin manifest associated with the given plugin name, or
     * <code>null</code> if the given plugin name doesn't have an entry. 
     * @throws DataCacheException
     */
    PipelinePluginManifest getCachedManifest(String pluginName) throws DataCacheException;

    /**
     * Remove all the plugin manifest from the cache.
     */
    void removeAll();

    /**
     * Cache a collection of plugin manifests.
     * @param manifests The plugin manifests to cache.
     * @throws DataCacheException
     */
    void add(List<PipelinePluginManifest> manifests) throws DataCacheException;

    /**
     * In the file-based cache, listeners are told after add has stored its manifests and after
     * removeAll has cleared. Adding an empty list tells no one.
     */
    void addCacheListener(PipelinePluginManifestCacheListener listener);

    void removeCacheListener(PipelinePluginManifestCacheListener listener);
}
