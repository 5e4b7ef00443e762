/*
 * Abstract factory for manifest caches; newFileBasedCacheFactory returns a factory whose
 * createCache builds a file-based cache over one fixed folder.
 */
package org.alrania.integration.client.plugin.pipeline.cache;

import com.google.common.base.Preconditions;

import org.alrania.io.Folder;

/**
 * Creates concrete implementations of {@link PipelinePluginManifestCache}.
 */
public abstract class PipelinePluginManifestCacheFactory {

    public abstract PipelinePluginManifestCache createCache();

    public static PipelinePluginManifestCacheFactory newFileBasedCacheFactory(final Folder dir) {
        Preconditions.checkNotNull(dir, "dir");
        return new PipelinePluginManifestCacheFactory() {
            @Override
            public PipelinePluginManifestCache createCache() {
                // Each call makes a new instance; instances over the same folder share files but
                // not their in-memory maps.
                return new FileBasedPipelinePluginManifestCache(dir);
            }
        };
    }
}
