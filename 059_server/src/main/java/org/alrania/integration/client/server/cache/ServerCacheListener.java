package org.alrania.integration.client.server.cache;

import org.alrania.application.cache.DataCache;
import org.alrania.integration.common.server.ServerGuid;

/**
 * Allows listening to changes in server caches.
 * 
 * @param <T> type of cache
 */
public interface ServerCacheListener<T extends DataCache> {

	/**
	 * Called when a server cache is added.
	 * 
	 * @param serverId ID of server the cache belongs to
	 * @param cache cache added to server
	 */
	void cacheAdded(ServerGuid serverId, T cache);
}
