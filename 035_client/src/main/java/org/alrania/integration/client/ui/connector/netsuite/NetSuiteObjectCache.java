package org.alrania.integration.client.ui.connector.netsuite;

import org.alrania.integration.client.ui.connector.ConnectorObjectCache;

public interface NetSuiteObjectCache {

	/**
	 * Evict cache entries which expired their TTL.
	 */
	void evictOldEntries();

	/**
	 * Returns object descriptions cache.
	 * 
	 * @return object descriptions cache
	 */
	ConnectorObjectCache getObjectListCache();

	/**
	 * Returns the concrete file cache so that callers can reach evict, which the design cache
	 * interface does not declare.
	 */
	NetSuiteDefinitionDesignFileCache getNetSuiteDefinitionDesignFileCache();

	NetSuiteCustomFieldCache getNetSuiteCustomFieldCache();

}
