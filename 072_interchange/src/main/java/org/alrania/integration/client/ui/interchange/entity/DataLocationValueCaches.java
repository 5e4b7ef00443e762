/*
 * Hands out one value cache per location type, created on first request from the client factory
 * and reused for every later location of that type. A location that names no properties to cache
 * gets the shared empty cache instead.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.entity.valuecache.ClientValueCacheFactory;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationType;

public final class DataLocationValueCaches {

	private final ClientValueCacheFactory factory;
	/**
	 * Keyed by type, not by location instance, so all locations of one type share the same cache.
	 */
	private final Map<DataLocationType, ValueCache> caches;

	public DataLocationValueCaches(ClientValueCacheFactory factory) {
		this.factory = Preconditions.checkNotNull(factory, "factory");
		caches = Maps.newHashMap();
	}

	@SuppressWarnings("unchecked")
	public <T extends DataLocation> ValueCache<T> getCache(T location) {
		ValueCache cache = caches.get(location.getDataLocationType());
		if (cache == null) {
			cache = createCache(location);
			caches.put(location.getDataLocationType(), cache);
		}
		return cache;
	}

	@SuppressWarnings("unchecked")
	private <T extends DataLocation> ValueCache<T> createCache(T location) {
		ImmutableSet namesOfPropertiesToCache = location.getNamesOfPropertiesToCache();

		// A non-empty set creates a cache named after the location's runtime class simple name,
		// holding exactly the names the location reports.
		return namesOfPropertiesToCache.isEmpty() ? ValueCache.EMPTY : factory.newValueCache(location.getClass()
				.getSimpleName(), namesOfPropertiesToCache);
	}
}
