/*
 * Builds one LdapLocationFileCache at construction and returns that same instance from every get
 * call.
 */
package org.alrania.integration.client.datalocation.cache;

import java.io.File;

import org.alrania.application.cache.DataCacheFactory;

public final class LdapLocationCacheFactory implements
		DataCacheFactory<LdapLocationCache> {

	private final LdapLocationCache cache;

	public LdapLocationCacheFactory(File cacheDirectory) {
		// Eager construction: a non-directory argument throws IllegalArgumentException here.
		cache = new LdapLocationFileCache(cacheDirectory);
	}

	public Class<LdapLocationCache> getCacheType() {
		return LdapLocationCache.class;
	}

	@Override
	public LdapLocationCache get() {
		return cache;
	}

}
