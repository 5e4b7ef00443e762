/*
 * Follows the server connection and attaches to that server's plugin manifest cache. It serves a
 * filtered, name-sorted plugin list that is built on first request and dropped when the server
 * changes or the cache reports new or cleared manifests. Server events pass through
 * setCurrentServer, which swaps the cache and its listener and then notifies provider listeners;
 * cache events clear the stored list and notify them too. The server, cache and stored list are
 * guarded by the object's monitor, while notifications run outside it over a copy-on-write list.
 * refresh either runs the login action or submits a background worker that updates the cache,
 * whose events then invalidate the list.
 */
package org.alrania.integration.client.ui.interchange.entity.script;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.Application;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginCacheUpdateCall;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCacheListener;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.ui.script.builder.plugin.ScriptPluginProvider;
import org.alrania.integration.client.ui.script.builder.plugin.ScriptPluginProviderListener;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.plugin.pipeline.ManifestComparators;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.system.Disposable;
import org.alrania.ui.action.ActionUtils;

/**
 * Makes sure the plugin list is updated as necessary. The list is made of
 * plugins that can be applied to an expression or a script value (ex:
 * <code>string(in("/some/expression"))</code>.  Therefore, the plugins
 * in this list should have at least one pipeline position such that
 * $entityType$ is "Script" and $relativePosition$ is "inside".
 */
public final class ScriptPluginProviderImpl implements ScriptPluginProvider, Disposable {

    private final PipelinePluginInfoProvider pluginInfoProvider;
    private final ServerConnectionService connectionService;

    private final ServerListener serverListener = new ServerListener();
    private ServerInfo currentServer;
    private PipelinePluginManifestCache currentCache;
    /**
     * Null means the list must be rebuilt on the next request; after a cache error nothing is
     * stored, so the next request tries again.
     */
    private ImmutableList<PipelinePluginManifest> knownManifests;
    private final PipelinePluginManifestCacheListener cacheListener = new CacheListener();

    /**
     * Copy-on-write so listeners can be added or removed from any thread, even during a
     * notification, without the loops failing or holding a lock.
     */
    private final List<ScriptPluginProviderListener> listeners
            = Lists.newCopyOnWriteArrayList();

    private final Action loginAction;

    public ScriptPluginProviderImpl(
            PipelinePluginInfoProvider pluginInfoProvider,
            ServerConnectionService connectionService,
            Action loginAction) {

        this.pluginInfoProvider = pluginInfoProvider;
        this.connectionService = connectionService;
        this.loginAction = loginAction;

        // The connection listener is added before the current server is read, so a change between
        // the two calls is not lost.
        connectionService.addServerConnectionListener(serverListener);
        setCurrentServer(connectionService.getCurrentServerInfo());
    }

    private void setCurrentServer(ServerInfo serverInfo) {
        synchronized (this) {
            currentServer = serverInfo;
            // Without a server there is no cache, and getAvailablePlugins then returns an empty
            // list.
            if (serverInfo == null) {
                setCurrentCache(null);
            } else {
                PipelinePluginManifestServerCache serverCache = getServerCache();
                PipelinePluginManifestCache cache = serverCache.getCache(currentServer
                        .getGuid());
                setCurrentCache(cache);
            }
        }
        // Notification happens after the lock is released, so listener code never runs while
        // holding this object's monitor.
        fireServerChanged(serverInfo);
    }

    private PipelinePluginManifestServerCache getServerCache() {
        return Application
                .getCacheService()
                .getCache(PipelinePluginManifestServerCache.class);
    }

    private void setCurrentCache(PipelinePluginManifestCache cache) {
        // Called only under the monitor, from setCurrentServer. The old cache's listener is
        // removed before the field is replaced, so events from the previous server's cache no
        // longer clear this list.
        knownManifests = null;
        removeCacheListener();
        currentCache = cache;
        if (cache != null) {
            cache.addCacheListener(cacheListener);
        }
    }

    private void removeCacheListener() {
        if (currentCache != null) {
            currentCache.removeCacheListener(cacheListener);
        }
    }

    private void fireServerChanged(ServerInfo info) {
        for (ScriptPluginProviderListener l : listeners) {
            l.serverConnectionChanged(info);
        }
    }

    @Override
    public synchronized ImmutableList<PipelinePluginManifest> getAvailablePlugins() {
        // Example: with no server, currentCache is null and an empty list is returned without
        // being stored. After a server change, the next call builds the list from the new cache.
        if (knownManifests != null) {
            return knownManifests;
        }
        if (currentCache != null) {
            try {
                knownManifests = askCacheForItsPlugins();
                return knownManifests;
            } catch (DataCacheException e) {
                // The error is logged and the empty list below is returned without being stored.
                ErrorLog.attention(getClass(), null, e);
            }
        }
        return ImmutableList.of();
    }

    private ImmutableList<PipelinePluginManifest> askCacheForItsPlugins()
            throws DataCacheException {

        // Example: if Zeta and Alpha each have a Script/INSIDE position and Beta has none, the
        // result is [Alpha, Zeta].
        List<PipelinePluginManifest> items = currentCache.getCachedManifests();
        items = KongaListUtils.filter(items, new PluginFilter());
        Ordering<PipelinePluginManifest> byName = Ordering
                .from(ManifestComparators.DISPLAY_NAME);
        return byName.immutableSortedCopy(items);
    }

    @Override
    public synchronized ServerInfo getCurrentServer() {
        return currentServer;
    }

    @Override
    public synchronized void refresh() {
        if (currentServer == null) {
            // When not connected, the login action is run instead of a refresh.
            ActionUtils.run(loginAction, this, "login");
        } else {
            // The worker captures the current server so it can skip the update if the connection
            // changes before it runs.
            RefreshWorker worker = new RefreshWorker(currentServer);
            Application.getWorker().submitForParallel(worker);
        }
    }

    @Override
    public void addListener(ScriptPluginProviderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ScriptPluginProviderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void dispose() {
        // Server events are stopped first, then the current cache is detached under the monitor
        // that guards currentCache.
        connectionService.removeServerConnectionListener(serverListener);
        synchronized (this) {
            removeCacheListener();
        }
    }

    private final class ServerListener implements ServerConnectionListener {
        @Override
        public void serverConnectionChanged(ServerConnectionEvent e) {
            // Every connection event resolves the cache again, even when it names the same server.
            setCurrentServer(e.getServerInfo());
        }
    }

    private final class CacheListener implements PipelinePluginManifestCacheListener {
        @Override
        public void cacheWasCleared(PipelinePluginManifestCache cache) {
            fireAvailablePluginsChanged();
        }

        @Override
        public void manifestsWereCached(
                PipelinePluginManifestCache cache,
                List<PipelinePluginManifest> manifests) {

            fireAvailablePluginsChanged();
        }

        private void fireAvailablePluginsChanged() {
            // The stored list is cleared under the monitor and listeners are notified outside it,
            // so a listener calling getAvailablePlugins gets a list rebuilt from the updated
            // cache.
            synchronized (ScriptPluginProviderImpl.this) {
                knownManifests = null;
            }
            for (ScriptPluginProviderListener l : listeners) {
                l.availablePluginsChanged();
            }
        }
    }

    private static final class PluginFilter implements
            Predicate<PipelinePluginManifest> {

        @Override
        public boolean apply(PipelinePluginManifest manifest) {
            PipelinePosition[] positions = manifest.getPipelinePositions();
            // A manifest is accepted if at least one position matches; a manifest with no
            // positions is rejected.
            for (PipelinePosition pp : positions) {
                if (isApplicable(pp)) {
                    return true;
                }
            }
            return false;
        }

        private boolean isApplicable(PipelinePosition pp) {
            return (pp.getEntityType() == EntityType.Script)
                    && (pp.getRelativePosition() == RelativePosition.INSIDE);
        }
    }

    private final class RefreshWorker implements
            ApplicationWorker.SafeRunnable,
            ExceptionHandler<Throwable> {

        private final ServerInfo server;

        public RefreshWorker(ServerInfo server) {
            assert server != null;
            this.server = server;
        }

        @Override
        public void run() {
            if (isStillConnected()) {
                refresh();
            }
        }

        private boolean isStillConnected() {
            synchronized (ScriptPluginProviderImpl.this) {
                // Compared by reference, so a different ServerInfo object counts as a change even
                // if it describes the same server, and after a disconnect currentServer is null
                // and the check fails.
                return server == currentServer;
            }
        }

        private void refresh() {
            // The update works on the application-wide server cache, and its errors go to caught
            // instead of leaving the worker.
            PipelinePluginCacheUpdateCall update = new PipelinePluginCacheUpdateCall(
                    getServerCache(),
                    pluginInfoProvider);
            update.setErrorHandler(this);
            update.call();
        }

        @Override
        public void caught(Throwable t) {
            // The failure is logged together with its message and the throwable.
            ErrorLog.attention(
                    ScriptPluginProviderImpl.class,
                    "The plugin list could not be refreshed: "
                            + t.getMessage(),
                    t);
        }
    }

}
