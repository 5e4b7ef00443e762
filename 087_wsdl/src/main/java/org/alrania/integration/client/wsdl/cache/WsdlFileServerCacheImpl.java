/*
 * Keeps one WsdlFileCache per server GUID in a DefaultServerCache and creates it on first use:
 * cacheWsdlFile looks up the server's cache, builds it under that server's directory when absent,
 * registers it, and then stores the document. Lookups, listing and emptiness checks are
 * synchronized on this object, while listener registration is passed straight to the
 * DefaultServerCache.
 */
package org.alrania.integration.client.wsdl.cache;

import com.google.common.collect.ImmutableSet;

import java.io.File;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.server.ServerDirectory;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.cache.DefaultServerCache;
import org.alrania.integration.client.server.cache.ServerCacheListener;
import org.alrania.integration.common.server.ServerGuid;

final class WsdlFileServerCacheImpl implements WsdlFileServerCache {

    private final ServerDirectory cacheRoot;
    private final DefaultServerCache<WsdlFileCache> fileCache;
    
    public WsdlFileServerCacheImpl(ServerDirectory cacheRoot) {
        this.cacheRoot = cacheRoot;
        this.fileCache = new DefaultServerCache<WsdlFileCache>(WsdlFileCache.CACHE_ID);
    }
    
    public String getID() {
        return WsdlFileCache.CACHE_ID;
    }
    
    public synchronized WsdlFileCache getCache(ServerGuid serverGuid) {
        return fileCache.getCache(serverGuid);
    }
    
    public synchronized ImmutableSet<WsdlFileCache> getAll() {
        return fileCache.getAll();
    }
    
    public synchronized boolean isEmpty() {
        return fileCache.isEmpty();
    }
    
    public void addCacheListener(ServerCacheListener<WsdlFileCache> listener) {
        fileCache.addCacheListener(listener);
    }
    
    public void removeCacheListener(ServerCacheListener<WsdlFileCache> listener) {
        fileCache.removeCacheListener(listener);
    }
    
    /**
     * Synchronized so the absent check, creation and addCache happen as one step; without it, two
     * calls for a new server could each create and register a cache.
     */
    public synchronized void cacheWsdlFile(ServerInfo server, String wsdlLocator, byte[] wsdlFile) throws DataCacheException {
        ServerGuid serverGuid = server.getGuid();
        WsdlFileCache cache = getCache(serverGuid);
        if (cache == null) {
            cache = createCache(serverGuid);
            fileCache.addCache(serverGuid, cache);
        }
        cache.store(wsdlLocator, wsdlFile);
    }
    
    /**
     * The folder is the server directory joined with the cache ID, for example
     * cacheRoot.getLocation(guid)/WsdlFileCache; a missing folder is created first.
     */
    private WsdlFileCache createCache(ServerGuid serverGuid) {
        File serverCacheRoot = getServerDirectory(serverGuid);
        File cacheFolder = new File(serverCacheRoot, getID());
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        return new WsdlFileCache(cacheFolder);
    }
    
    /**
     * The per-server location comes from the ServerDirectory and is created with any missing
     * parents.
     */
    private File getServerDirectory(ServerGuid serverGuid) {
        File serverCacheRoot = cacheRoot.getLocation(serverGuid);
        if (!serverCacheRoot.exists()) {
            serverCacheRoot.mkdirs();
        }
        return serverCacheRoot;
    }
    
}
