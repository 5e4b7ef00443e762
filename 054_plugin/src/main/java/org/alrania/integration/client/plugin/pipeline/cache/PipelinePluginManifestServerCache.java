package org.alrania.integration.client.plugin.pipeline.cache;

import java.util.List;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.cache.ServerCache;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

/**
 * Caches pipeline plugins across multiple servers.
 */
public interface PipelinePluginManifestServerCache extends ServerCache<PipelinePluginManifestCache>  {

    /**
     * Cache several plugin manifests for the given server.
     * @param serverInfo The server that owns the given manifests.
     * @param manifests The manifests to add.
     */
    void addManifests(ServerInfo serverInfo, List<PipelinePluginManifest> manifests)
        throws DataCacheException;

    /**
     * In the factory's implementation this never returns null. A missing cache is created, along
     * with its folders on disk.
     */
    @Override
    PipelinePluginManifestCache getCache(ServerGuid guid);
}
