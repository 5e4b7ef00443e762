/*
 * Builds one DatabaseLocationFileCache when constructed and returns that same instance from every
 * get call.
 */
package org.alrania.integration.client.datalocation.cache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class DatabaseLocationCacheFactory implements
		DataCacheFactory<DatabaseLocationCache> {

	private final DatabaseLocationCache cache;

	public DatabaseLocationCacheFactory(File cacheDirectory) {
		// Eager construction: a cacheDirectory that is not a directory throws
		// IllegalArgumentException from here.
		cache = new DatabaseLocationFileCache(cacheDirectory);
	}

	public Class<DatabaseLocationCache> getCacheType() {
		// Returns the interface's class token, not the concrete cache class.
		return DatabaseLocationCache.class;
	}

	@Override
	public DatabaseLocationCache get() {
		return cache;
	}

}
