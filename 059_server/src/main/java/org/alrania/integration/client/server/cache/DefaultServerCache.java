package org.alrania.integration.client.server.cache;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.application.cache.DataCache;
import org.alrania.integration.common.server.ServerGuid;

/**
 * A server cache implementation for common caches from all servers.
 */
@SuppressWarnings("rawtypes")
public final class DefaultServerCache<T extends DataCache> implements ServerCache<T> {

	private final String cacheId;
	private final Map<ServerGuid, T> caches = Maps.newHashMap();
	/**
	 * Copy-on-write, so a listener may add or remove listeners during fireCacheAdded without
	 * ConcurrentModificationException; each event walks a snapshot.
	 */
	private final List<ServerCacheListener<T>> listeners = Lists.newCopyOnWriteArrayList();

	/**
	 * Creates a collection of caches.
	 *
	 * @throws NullPointerException if  {@code cacheId} is {@code null}
	 */
	public DefaultServerCache(final String cacheId) {
		this.cacheId = Preconditions.checkNotNull(cacheId, "cacheId");
	}

	@Override
	public String getID() {
		return cacheId;
	}

	/**
	 * Returns a cache for the specified server.
	 * 
	 * @param  serverId ID of server to return cache for
	 * @return cache of server, or {@code null} if no cache for the specified
	 * server is available
	 */
	@Override
	public T getCache(final ServerGuid serverId) {
		return caches.get(serverId);
	}

	/**
	 * Registers a server cache.
	 * 
	 * @param  serverId ID of server the cache belongs to
	 * @param  cache cache to register for server
	 * @return previous cache, or {@code null} if the previous cache is unavailable
	 * @throws NullPointerException if {@code cache} is {@code null}
	 * @throws IllegalArgumentException if the cache's ID is not the same as of
	 * this collection 
	 */
	@SuppressWarnings("unchecked")
	public T addCache(final ServerGuid serverId, final T cache) {
		Preconditions.checkNotNull(cache, "cache");
		// Every cache shares the ID reported by getID for the whole collection. A cache whose ID
		// is null fails here with IllegalArgumentException, not NullPointerException.
		Preconditions.checkArgument(cacheId.equals(cache.getID()), "This collection only accepts " +
				"server caches with the ID " + cacheId + ". The submitted cache has the ID " + cache.getID());
		final T previousCache = caches.put(serverId, cache);
		// Identity check: re-adding the same instance for a server fires no event, while an equal
		// but distinct instance still does.
		if (cache != previousCache) {
			fireCacheAdded(serverId, cache);
		}
		// Null when the server had no cache before.
		return previousCache;
	}

	@SuppressWarnings("unchecked")
	private void fireCacheAdded(final ServerGuid serverId, final T cache) {
		for (final ServerCacheListener listener: listeners) {
			listener.cacheAdded(serverId, cache);
		}
	}

	/**
	 * Returns all available server caches.
	 * 
	 * @return caches
	 */
	@Override
	public ImmutableSet<T> getAll() {
		// A snapshot, so later additions do not show. One instance registered for several servers
		// appears once.
		return ImmutableSet.copyOf(caches.values());
	}

	/**
	 * Returns whether there are any registered server caches.
	 * 
	 * @return {@code true} if no server caches are registered
	 */
	@Override
	public boolean isEmpty() {
		return caches.isEmpty();
	}

	/**
	 * Registers a listener to server cache changes.
	 * 
	 * @param  listener listener to register for changes
	 */
	@Override
	public void addCacheListener(final ServerCacheListener<T> listener) {
		listeners.add(listener);
	}

	/**
	 * Removes registration of a server cache listener.
	 * 
	 * @param  listener listener to remove
	 */
	@Override
	public void removeCacheListener(final ServerCacheListener<T> listener) {
		listeners.remove(listener);
	}
}
