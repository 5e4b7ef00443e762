package org.alrania.integration.client.ui.connector.netsuite;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;

/**
 * API to execute NetSuite custom field caching.
 */
public interface NetSuiteCustomFieldCache {

	/**
	 * Returns custom fields for NetSuite object specified by key in the cache
	 * input.
	 * 
	 * @param input
	 *            cache input
	 * @return custom fields, or absent on a cache miss
	 */
	Optional<NetSuiteObjectCustomFields> getCache(NetSuiteCacheInput input);

	/**
	 * Stores custom fields for NetSuite object specified by key in the cache
	 * input.
	 * 
	 * @param input
	 *            cache input
	 * @param customFields
	 *            custom fields
	 */
	void storeCache(NetSuiteCacheInput input, NetSuiteObjectCustomFields customFields);

	/**
	 * Evicts custom fields from the cache for the NetSuite object specified by
	 * key in the cache input.
	 * 
	 * @param input
	 *            cache input
	 */
	void evictCache(NetSuiteCacheInput input);

	/**
	 * Cache input wrapper class.
	 */
	public static class NetSuiteCacheInput {

		/**
		 * All fields are final and set once, so one input gives the same key for get, store and
		 * evict.
		 */
		private final NetSuiteEndpoint endpoint;
		private final NetSuiteFunction.FunctionType functionType;
		private final boolean isCustomobject;
		private final String key;

		/**
		 * Creates cache input wrapper object.
		 * 
		 * @param endpoint
		 *            NetSuite endpoint
		 * @param functionType
		 *            function type
		 * @param isCustomobject
		 *            is custom object
		 * @param key
		 *            the NetSuite object key
		 */
		public NetSuiteCacheInput(NetSuiteEndpoint endpoint, NetSuiteFunction.FunctionType functionType,
				boolean isCustomobject, String key) {
			// A null endpoint, function type or key fails here with a NullPointerException, before
			// any key or file name is built.
			Preconditions.checkNotNull(endpoint);
			Preconditions.checkNotNull(functionType);
			Preconditions.checkNotNull(key);

			this.endpoint = endpoint;
			this.isCustomobject = isCustomobject;
			this.key = key;
			this.functionType = functionType;
		}

		/**
		 * Returns the cache key built from the endpoint, the function type and
		 * the NetSuite object key combined with the custom object flag.
		 * 
		 * @return the key
		 */
		public ConnectorObjectCache.Key getKey() {
			// the key is a part of file name
			String keychain = key + isCustomobject;

			// The custom object flag is appended so that custom and standard objects with the same
			// key stay apart. For example, "customer" becomes "customertrue" or "customerfalse".
			return new ConnectorObjectCache.Key(endpoint, functionType, new SimpleConnectorObject(keychain));
		}

		/**
		 * Returns NetSuite endpoint.
		 *
		 * @return endpoint object
		 */
		public NetSuiteEndpoint getNetSuiteEndpoint() {
			return endpoint;
		}
	}
}
