package org.alrania.integration.client.server.cache;

import com.google.common.collect.ImmutableSet;

import org.alrania.application.cache.DataCache;
import org.alrania.integration.common.server.ServerGuid;

/**
 * Collection of caches that belong to different servers but originate from a
 * common cache.
 *
 * @param <T> type of cache
 */
public interface ServerCache<T extends DataCache> extends DataCache {

	/**
	 * Returns the cache ID common for all caches in this collection.
	 */
	@Override
	String getID();

	/**
	 * Returns a cache for the specified server.
	 * 
	 * @param  serverId ID of server to return cache for
	 * @return cache of server, or {@code null} if no cache for the specified
	 * server is available
	 */
	T getCache(ServerGuid serverId);

	/**
	 * Returns all available server caches.
	 * 
	 * @return caches
	 */
	ImmutableSet<T> getAll();

	/**
	 * Returns whether there are any registered server caches.
	 * 
	 * @return {@code true} if no server caches are registered
	 */
	boolean isEmpty();

	/**
	 * Registers a listener to server cache changes.
	 * 
	 * @param  listener listener to register for changes
	 */
	void addCacheListener(ServerCacheListener<T> listener);

	/**
	 * Removes registration of a server cache listener.
	 * 
	 * @param  listener listener to remove
	 */
	void removeCacheListener(ServerCacheListener<T> listener);
}
