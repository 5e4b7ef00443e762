package org.alrania.integration.client.database;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.cache.ServerCache;

/**
 * A cache for storing and accessing database driver information across multiple integration
 * servers.
 *
 */
public interface DatabaseDriverServerCache extends ServerCache<DatabaseDriverCache> {

    /**
     * Create a new DatabaseDriverCache for the specified server and register it in this cache.
     * 
     * @param serverInfo the server for which to create a driver cache.
     * @return           the new DatabaseDriverCache instance for the specified server.
     */
    DatabaseDriverCache createCache(ServerInfo serverInfo);
}
