/*
 * Bundles three NetSuite caches that share one folder: connector object lists with a time-to-live,
 * definition designs and custom fields. The object list cache is wrapped so that storing a fresh
 * list for an endpoint also evicts that endpoint's definition design. The next design lookup for
 * that endpoint then misses.
 */
package org.alrania.integration.client.ui.connector.netsuite;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.connector.ConnectorObjectFileCache;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.io.Folder;

public final class NetSuiteObjectFileCache implements NetSuiteObjectCache {

	private final ConnectorObjectCache descriptionsCache;
	private final NetSuiteDefinitionDesignFileCache defCache;
	private final NetSuiteCustomFieldCache cfCache;

	/**
	 * The design files and custom field files are told apart by their nsdesigndef and nscf name
	 * prefixes. Only the object list cache receives the time-to-live.
	 */
	public NetSuiteObjectFileCache(Folder cacheFolder, long ttlCache, TimeUnit timeUnit) {
		this.descriptionsCache = new DescriptionsCache(new ConnectorObjectFileCache(cacheFolder, ttlCache, timeUnit));
		this.defCache = new NetSuiteDefinitionDesignFileCache(cacheFolder);
		this.cfCache = new NetSuiteCustomFieldFileCache(cacheFolder);
	}

	/**
	 * Only object list entries expire; designs and custom fields stay until they are evicted.
	 */
	public void evictOldEntries() {
		descriptionsCache.evictOldEntries();
	}

	@Override
	public ConnectorObjectCache getObjectListCache() {
		return descriptionsCache;
	}

	@Override
	public NetSuiteDefinitionDesignFileCache getNetSuiteDefinitionDesignFileCache() {
		return defCache;
	}

	@Override
	public NetSuiteCustomFieldCache getNetSuiteCustomFieldCache() {
		return cfCache;
	}

	private final class DescriptionsCache implements ConnectorObjectCache {

		private final ConnectorObjectFileCache impl;

		public DescriptionsCache(ConnectorObjectFileCache impl) {
			this.impl = impl;
		}

		@Override
		public void storeObjects(Key listObjectsKey, Iterable<? extends ConnectorObject> objects) {
			impl.storeObjects(listObjectsKey, objects);
			// Runs after the list is stored. evict ignores keys whose endpoint is not a NetSuite
			// endpoint.
			defCache.evict(listObjectsKey);
		}

		@Override
		public void remove(Key listObjectsKey) {
			// Removing a list leaves the design cache untouched.
			impl.remove(listObjectsKey);
		}

		@Override
		public List<ConnectorObject> getObjects(Key listObjectsKey) {
			return impl.getObjects(listObjectsKey);
		}

		@Override
		public ImmutableList<String> evictOldEntries() {
			return impl.evictOldEntries();
		}
	}
}
