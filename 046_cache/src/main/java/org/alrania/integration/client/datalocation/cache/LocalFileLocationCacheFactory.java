/*
 * Builds one LocalFileLocationFileCache at construction and returns that same instance from every
 * get call.
 */
package org.alrania.integration.client.datalocation.cache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class LocalFileLocationCacheFactory implements
		DataCacheFactory<LocalFileLocationCache> {

	private final LocalFileLocationCache cache;

	public LocalFileLocationCacheFactory(File cacheDirectory) {
		// Built eagerly, so any failure while building the cache is thrown from this constructor.
		cache = new LocalFileLocationFileCache(cacheDirectory);
	}

	public Class<LocalFileLocationCache> getCacheType() {
		// Returns the interface's class token, not the concrete cache class.
		return LocalFileLocationCache.class;
	}

	@Override
	public LocalFileLocationCache get() {
		return cache;
	}

}
