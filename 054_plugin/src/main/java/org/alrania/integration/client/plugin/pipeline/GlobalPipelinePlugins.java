/*
 * Derives the plugins that apply to every entity of a type from the manifests cached for one
 * server. The manifest list is read once in the constructor through the application cache service;
 * if the server cache or the per-server cache is absent, or the read fails, the list is empty.
 * getAllAssociations then pairs each manifest with each of its non-optional positions whose entity
 * type matches the entity. Because the list never changes, listener registration does nothing.
 */
package org.alrania.integration.client.plugin.pipeline;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePosition;

public class GlobalPipelinePlugins implements AppliedPipelinePluginStore {

    private final List<PipelinePluginManifest> manifests;

    public GlobalPipelinePlugins(ServerGuid serverId) {
        Preconditions.checkNotNull(serverId, "serverId");

        manifests = getCachedManifests(serverId);
    }

    @Override
    public AppliedPipelinePlugin[] getAllAssociations(IntegrationEntity entity) {
        List<AppliedPipelinePlugin> all = new ArrayList<AppliedPipelinePlugin>();

        for (PipelinePluginManifest manifest : manifests) {
            for (PipelinePosition position : manifest.getPipelinePositions()) {
                // Example: a manifest with a required Source position and an optional Source
                // position yields one plugin for a Source entity and none for a Target entity.
                if (isGlobalForEntity(position, entity)) {
                    all.add(new AppliedPipelinePlugin(entity.getID(), manifest, position));
                }
            }
        }

        return all.toArray(new AppliedPipelinePlugin[all.size()]);
    }

    @Override
    public void addListener(AppliedPipelinePluginStoreListener listener) {}

    @Override
    public void removeListener(AppliedPipelinePluginStoreListener listener) {}

    private boolean isGlobalForEntity(PipelinePosition position, IntegrationEntity entity) {
        return !position.isOptional() && position.getEntityType() == entity.getEntityType();
    }

    private List<PipelinePluginManifest> getCachedManifests(ServerGuid serverId) {
        try {
            PipelinePluginManifestCache cache = getCache(serverId);
            if (cache != null) {
                return cache.getCachedManifests();
            }
        } catch (DataCacheException ignore) {
            ignore.printStackTrace();
        }
        return Collections.emptyList();
    }

    private PipelinePluginManifestCache getCache(ServerGuid serverId) {
        PipelinePluginManifestServerCache serverCache =
            Application.getCacheService().getCache(PipelinePluginManifestServerCache.class);

        return serverCache != null ? serverCache.getCache(serverId) : null;
    }
}
