/*
 * Builds a display-name table once, from a manifest cache at construction, and answers lookups
 * from it. When there is no entry, the plugin's own name is returned. Later changes to the cache
 * are not seen.
 */
package org.alrania.integration.client.plugin.pipeline;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.plugin.PluginDisplayNameLookup;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

public final class CacheBasedDisplayNameLookup implements PluginDisplayNameLookup {

    private final Map<PluginIdentifier, String> map = Maps.newHashMap();

    public CacheBasedDisplayNameLookup(PipelinePluginManifestCache cache) {
        initializeMap(cache);
    }

    private void initializeMap(PipelinePluginManifestCache cache) {
        try {
            // A later manifest with the same name and version replaces an earlier entry; a null
            // display name also ends in the name fallback.
            for (PipelinePluginManifest manifest : cache.getCachedManifests()) {
                PluginIdentifier pluginId = new PluginIdentifier(manifest.getName(), manifest.getVersion());
                map.put(pluginId, manifest.getDisplayName());
            }
        } catch (DataCacheException ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public String getDisplayName(PluginIdentifier pluginId) {
        String displayName = map.get(pluginId);
        if (displayName == null) {
            displayName = pluginId.getName();
        }
        return displayName;
    }
}
