package org.alrania.integration.client.ui.connector;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.alrania.integration.jitterbitconnector.ConnectorObject;

/**
 * Stores the cache in-memory only. Does not make use of the file system.
 * <p>
 * This class is thread-safe but because it is in-memory, it is best used
 * only for reasonably small amounts of caching needs.
 */
public final class InMemoryConnectorObjectCache implements ConnectorObjectCache {
	
	private final ConcurrentMap<Key, List<ConnectorObject>> map = Maps.newConcurrentMap();
	
	@Override
	public List<ConnectorObject> getObjects(Key key) {
		List<ConnectorObject> objects = map.get(key);
		// A missing key gives an empty immutable list. Stored lists are immutable copies, so
		// callers cannot change the cache.
		return objects == null ? ImmutableList.<ConnectorObject>of() : objects;
	}

	@Override
	public void storeObjects(Key key, Iterable<? extends ConnectorObject> objects) {
		// An empty sequence is stored as an empty entry rather than removing the key. Either way
		// getObjects returns an empty list.
		map.put(key, ImmutableList.copyOf(objects));
	}

	@Override
	public void remove(Key key) {
		map.remove(key);
	}

	@Override
	public ImmutableList<String> evictOldEntries() {
		// No access times are kept, so entries never expire.
		return ImmutableList.of();
	}
	
}
