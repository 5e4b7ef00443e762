/*
 * Supplies the single server-aware manifest cache and keeps it current. Construction builds one
 * file-based cache per registered server and registers a login listener that runs a
 * PipelinePluginCacheUpdateCall after every login. Caches for other servers are created the first
 * time they are requested, each in a PipelinePluginManifestCache subfolder of that server's
 * directory. The cache's lookup and update methods are synchronized on the cache object.
 */
package org.alrania.integration.client.plugin.pipeline.cache;

import com.google.common.collect.ImmutableSet;

import java.util.List;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.cache.DataCacheFactory;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerDirectory;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.cache.DefaultServerCache;
import org.alrania.integration.client.server.cache.ServerCacheListener;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.server.login.event.LoginEvent;
import org.alrania.integration.client.server.login.event.LoginListener;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.io.Folder;

public final class PipelinePluginManifestServerCacheFactory
        implements DataCacheFactory<PipelinePluginManifestServerCache>
{
    private final PipelinePluginManifestServerCache cache;
    private final PipelinePluginInfoProvider serverApi;

    public PipelinePluginManifestServerCacheFactory(ServerDirectory serverDirectory,
                                                    LoginService loginService,
                                                    PipelinePluginInfoProvider serverApi)
    {
        this.cache = new CacheImpl(serverDirectory);
        this.serverApi = serverApi;
        // Registered last, so the listener only ever reads a cache field that has already been
        // assigned.
        registerPostLoginJob(loginService);
    }

    private void registerPostLoginJob(LoginService loginService) {
        loginService.addLoginListener(new LoginListener.Adapter() {
            @Override
            public void postLogin(LoginEvent event) {
                // A new update call runs for each login, so each login reloads the manifests of
                // the server that the download reports.
                new PipelinePluginCacheUpdateCall(cache, serverApi).call();
            }
        });
    }

    @Override
    public Class<PipelinePluginManifestServerCache> getCacheType() {
        return PipelinePluginManifestServerCache.class;
    }

    @Override
    public PipelinePluginManifestServerCache get() {
        return cache;
    }

    /**
     * Wraps a DefaultServerCache keyed by server guid and adds on-disk creation of a cache for any
     * guid.
     */
    private static class CacheImpl implements PipelinePluginManifestServerCache {

        private final ServerDirectory serverDirectory;
        private final DefaultServerCache<PipelinePluginManifestCache> delegate;

        public CacheImpl(ServerDirectory serverDirectory) {
            this.serverDirectory = serverDirectory;
            this.delegate = new DefaultServerCache<PipelinePluginManifestCache>(PipelinePluginManifestCache.CACHE_ID);
            // Eagerly creates a cache, along with its folders, for each registered server during
            // construction.
            init();
        }

        private void init() {
            for (KnownServer server : serverDirectory.getInformationStore().getRegisteredServers()) {
                initializeCacheForServer(server);
            }
        }

        private void initializeCacheForServer(KnownServer server) {
            try {
                ServerGuid serverId = server.getServerInfo().getGuid();
                addCache(serverId, createCache(serverId));
            }
            catch(IllegalArgumentException e) { }
        }

        private synchronized void addCache(ServerGuid serverId, PipelinePluginManifestCache cache) {
            delegate.addCache(serverId, cache);
        }

        @Override
        public synchronized ImmutableSet<PipelinePluginManifestCache> getAll() {
            return delegate.getAll();
        }

        @Override
        public synchronized PipelinePluginManifestCache getCache(ServerGuid guid) {
            // Lazy creation happens under the lock, so two threads asking for a new guid get the
            // same instance instead of each creating one.
            PipelinePluginManifestCache cache = delegate.getCache(guid);
            if (cache == null) {
                cache = createCache(guid);
                addCache(guid, cache);
            }
            return cache;
        }

        private PipelinePluginManifestCache createCache(ServerGuid serverGuid) {
            // Example: for a guid whose location is D, manifests go to
            // D/PipelinePluginManifestCache/<md5>.xml and the id list goes to
            // D/PipelinePluginManifestCache/contents.
            Folder folder = getServerDirectory(serverGuid).subFolder(getID());
            folder.createOnDisk();
            return PipelinePluginManifestCacheFactory.newFileBasedCacheFactory(folder).createCache();
        }

        private Folder getServerDirectory(ServerGuid serverGuid) {
            Folder folder = new Folder(serverDirectory.getLocation(serverGuid));
            // Creates the server directory before createCache creates its subfolder.
            folder.createOnDisk();
            return folder;
        }

        @Override
        public synchronized String getID() {
            return PipelinePluginManifestCache.CACHE_ID;
        }

        @Override
        public synchronized boolean isEmpty() {
            return delegate.isEmpty();
        }

        @Override
        public synchronized void addManifests(ServerInfo serverInfo, List<PipelinePluginManifest> manifests)
                throws DataCacheException
        {
            // Creates the server's cache first if needed; the lock is reentrant, so the nested
            // synchronized getCache call goes ahead.
            getCache(serverInfo.getGuid()).add(manifests);
        }

        @Override
        public void addCacheListener(ServerCacheListener<PipelinePluginManifestCache> listener) {
            // Listener registration is not synchronized here and is left to the delegate.
            delegate.addCacheListener(listener);
        }

        @Override
        public void removeCacheListener(ServerCacheListener<PipelinePluginManifestCache> listener) {
            delegate.removeCacheListener(listener);
        }
    }
}
