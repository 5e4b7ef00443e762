/*
 * Builds one FtpLocationFileCache at construction and returns that same instance from every get
 * call.
 */
package org.alrania.integration.client.datalocation.cache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class FtpLocationCacheFactory implements
		DataCacheFactory<FtpLocationCache> {

	private final FtpLocationCache cache;

	public FtpLocationCacheFactory(File cacheDirectory) {
		// Eager construction: a non-directory argument throws IllegalArgumentException here.
		cache = new FtpLocationFileCache(cacheDirectory);
	}

	public Class<FtpLocationCache> getCacheType() {
		return FtpLocationCache.class;
	}

	@Override
	public FtpLocationCache get() {
		return cache;
	}

}
