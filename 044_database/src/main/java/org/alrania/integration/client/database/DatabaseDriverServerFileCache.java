package org.alrania.integration.client.database;

import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.util.Iterator;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerDirectory;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.cache.DefaultServerCache;
import org.alrania.integration.client.server.cache.ServerCacheListener;
import org.alrania.integration.common.server.ServerGuid;

/**
 * A cache for storing and accessing database driver information across multiple
 * integration servers.
 *
 */
public final class DatabaseDriverServerFileCache implements DatabaseDriverServerCache {

    private final ServerDirectory cacheRoot;
    private final DefaultServerCache<DatabaseDriverCache> cacheImpl = new DefaultServerCache<DatabaseDriverCache>(
            DatabaseDriverCache.CACHE_ID);
    private final Object lock = new Object();

    public DatabaseDriverServerFileCache(ServerDirectory cacheRoot) {
        this.cacheRoot = cacheRoot;
        init();
    }

    /**
     * Inserts the driver cache of each registered server into
     * this cache. Thus each present <code>DatabaseDriverCache</code> can be
     * returned by calling #getCache(ServerGuid) method with the Guid of the
     * integration server it represents.
     */
    private void init() {
        // The registered servers are untyped here and are cast to KnownServer one by one.
        Iterator<?> servers = cacheRoot.getInformationStore().getRegisteredServers().iterator();
        while (servers.hasNext()) {
            loadServer((KnownServer) servers.next());
        }
    }

    /**
     * Creates and returns a new <code>DatabaseDriverCache</code> initialized
     * with an empty list of driver descriptors. If the cache represented by
     * {@code serverInfo} was previously saved, this cache may be overwritten by a
     * free one.
     */
    @Override
    public DatabaseDriverCache createCache(ServerInfo serverInfo) {
        ServerGuid guid = serverInfo.getGuid();
        // The new cache is not loaded here. It reads any existing file in rootDir on its first
        // getDrivers call.
        File rootDir = cacheRoot.getLocation(guid);
        DatabaseDriverCache newCache = new DatabaseDriverCache(guid, rootDir);

        // Registered under the lock. This replaces the cache for the same guid, as the method doc
        // states.
        addCache(guid, newCache);
        return newCache;
    }

    /**
     * Inserts {@code newCache} into the internal server cache,
     * making it retrievable by {@link #getCache(ServerGuid)}.
     */
    private void addCache(ServerGuid guid, DatabaseDriverCache newCache) {
        synchronized (lock) {
            cacheImpl.addCache(guid, newCache);
        }
    }

    @Override
    public ImmutableSet<DatabaseDriverCache> getAll() {
        synchronized (lock) {
            return cacheImpl.getAll();
        }
    }

    @Override
    public DatabaseDriverCache getCache(ServerGuid guid) {
        synchronized (lock) {
            return cacheImpl.getCache(guid);
        }
    }

    @Override
    public String getID() {
        return cacheImpl.getID();
    }

    @Override
    public boolean isEmpty() {
        synchronized (lock) {
            return cacheImpl.isEmpty();
        }
    }

    @Override
    public void addCacheListener(ServerCacheListener<DatabaseDriverCache> listener) {
        // The listener methods delegate without taking the lock.
        cacheImpl.addCacheListener(listener);
    }

    @Override
    public void removeCacheListener(ServerCacheListener<DatabaseDriverCache> listener) {
        cacheImpl.removeCacheListener(listener);
    }

    private void loadServer(KnownServer server) {
        ServerGuid guid = server.getServerInfo().getGuid();
        File rootDir = cacheRoot.getLocation(guid);
        // The guid comes from the directory name, not from the server info, so the directory name
        // must parse as a GUID.
        String guidString = rootDir.getName();

        try {
            // If an exception is thrown, then the directory was not named
            // after a valid GUID. This means that we can safely ignore it
            ServerGuid dirGuid = new ServerGuid(guidString);
            DatabaseDriverCache cache = new DatabaseDriverCache(dirGuid, rootDir);
            loadCacheForServer(cache, dirGuid, rootDir);
        } catch (IllegalArgumentException e) {}
    }

    private void loadCacheForServer(DatabaseDriverCache cache, ServerGuid serverGuid, File rootDir) {
        try {
            // Returns normally when no file exists, so that server is still registered with an
            // empty driver set.
            cache.load();
            addCache(serverGuid, cache);
        } catch (DataCacheException e) {
            String msg = "Failed to load the database driver cache from" + " the server data at "
                    + rootDir.getAbsolutePath() + ". Reported error: " + e.getMessage();

            // A cache that fails to load is logged and not registered, so getCache returns null
            // for it until createCache runs.
            ErrorLog.log(DatabaseDriverServerFileCache.class, msg, e);
        }
    }
}
