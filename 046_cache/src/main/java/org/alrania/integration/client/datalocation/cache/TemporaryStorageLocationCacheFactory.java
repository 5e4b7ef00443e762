/*
 * Builds one temporary storage location cache in the constructor and returns that same instance
 * from every get call, so all callers share its state.
 */
package org.alrania.integration.client.datalocation.cache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class TemporaryStorageLocationCacheFactory implements DataCacheFactory<TemporaryStorageLocationCache> {

    private final TemporaryStorageLocationCache cache;

    public TemporaryStorageLocationCacheFactory(File folder) {
        // Throws if the folder is not an existing directory.
        cache = new TemporaryStorageLocationFileCache(folder);
    }

    public Class<TemporaryStorageLocationCache> getCacheType() {
        return TemporaryStorageLocationCache.class;
    }

    @Override
    public TemporaryStorageLocationCache get() {
        return cache;
    }
}
