/*
 * Keeps NetSuite definition designs in a HashMap keyed by the cache file name for each endpoint.
 * It does no locking of its own; NetSuiteDefinitionDesignFileCache calls it only while holding its
 * lock.
 */
package org.alrania.integration.client.ui.connector.netsuite;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.io.File;
import java.util.Map;

import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;

/**
 * Memory cache for NetSuite definition design objects.
 */
public class NetSuiteDefinitionDesignMemoryCache
		implements
			NetSuiteDefinitionDesignCache {

	private final Map<String, NetSuiteDefinitionDesign> cache = Maps.newHashMap();
	private final int limit;

	/**
	 * Memory cache constructor.
	 *
	 * @param limit maximum number of records to store
	 */
	public NetSuiteDefinitionDesignMemoryCache(int limit) {
		this.limit = limit;
	}

	@Override
	public Optional<NetSuiteDefinitionDesign> getNetSuiteDefinitionDesign(
			NetSuiteEndpoint netSuiteEndpoint) {
		String key = NetSuiteDefinitionDesignFileCache.getFileName(netSuiteEndpoint);
		// Checked first because Optional.of rejects null; the store method never puts a null
		// value.
		if (cache.containsKey(key)) {
			return Optional.of(cache.get(key));
		}

		return Optional.absent();
	}

	@Override
	public void storeNetSuiteDefinitionDesign(NetSuiteEndpoint netSuiteEndpoint,
			NetSuiteDefinitionDesign netSuiteDefinitionDesign) {
		if (netSuiteDefinitionDesign == null) {
			return;
		}
		String key = NetSuiteDefinitionDesignFileCache.getFileName(netSuiteEndpoint);
		// When the map is full, the whole map is cleared rather than a single entry. With limit 4,
		// a fifth distinct store leaves just that one entry. Storing an existing key while the map
		// is full also clears the other entries.
		if (cache.size() >= limit) {
			cache.clear();
		}

		cache.put(key, netSuiteDefinitionDesign);
	}

	/**
	 * Keys are file names, so passing an endpoint's cache file removes its entry; an unknown name
	 * is ignored.
	 */
	public void evictCache(File cacheFile) {
		String key = cacheFile.getName();
		cache.remove(key);
	}
}
