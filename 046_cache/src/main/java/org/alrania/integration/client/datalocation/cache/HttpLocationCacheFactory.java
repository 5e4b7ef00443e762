/*
 * Builds one HttpLocationFileCache at construction and returns that same instance from every get
 * call.
 */
package org.alrania.integration.client.datalocation.cache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class HttpLocationCacheFactory implements
		DataCacheFactory<HttpLocationCache> {

	private final HttpLocationCache cache;

	public HttpLocationCacheFactory(File cacheDirectory) {
		// Eager construction: a non-directory argument throws IllegalArgumentException here.
		cache = new HttpLocationFileCache(cacheDirectory);
	}

	public Class<HttpLocationCache> getCacheType() {
		return HttpLocationCache.class;
	}

	@Override
	public HttpLocationCache get() {
		return cache;
	}

}
