/*
 * Creates one FileShareLocationFileCache at construction and returns that same instance from every
 * get call.
 */
package org.alrania.integration.client.datalocation.cache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class FileShareLocationCacheFactory implements
		DataCacheFactory<FileShareLocationCache> {

	private final FileShareLocationCache cache;

	public FileShareLocationCacheFactory(File cacheDirectory) {
		// Eager construction: a cacheDirectory that is not a directory throws
		// IllegalArgumentException here.
		cache = new FileShareLocationFileCache(cacheDirectory);
	}

	public Class<FileShareLocationCache> getCacheType() {
		return FileShareLocationCache.class;
	}

	@Override
	public FileShareLocationCache get() {
		return cache;
	}

}
