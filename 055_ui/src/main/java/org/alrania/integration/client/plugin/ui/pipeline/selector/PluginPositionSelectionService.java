/*
 * Keeps a PluginPositionSelectorModel in step with the plugin manifest cache of the selected
 * server and hands out controllers that act on it. When the selected server changes, a task on a
 * single background thread looks up that server's cache. If found, the cache is registered with
 * the model, the service subscribes to it, and the model's positions are reloaded for the
 * configured entity type. Cache events and connection events update the model only when they
 * concern the selected server. Model rebuilding runs under one lock, which is also given to each
 * controller, and dispose detaches the listeners and stops the thread.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.plugin.pipeline.CacheBasedDisplayNameLookup;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCacheListener;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.cache.ServerCacheListener;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.system.Disposable;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;

public final class PluginPositionSelectionService implements Disposable {

    /**
     * Only positions for this entity type are loaded into the model.
     */
    private final EntityType entityType;
    private final ServerManager serverManager;
    private final ServerListener serverListener;
    private final CacheListener cacheListener;
    private final PipelinePluginManifestServerCache serverCache;
    /**
     * Caches already subscribed to, so that each gets the listener once and dispose can detach
     * them all. It is guarded by lock.
     */
    private final Set<PipelinePluginManifestCache> cachesListenedTo = Sets.newHashSet();
    private final PluginPositionSelectorModel model;
    private final BackgroundThread workThread;

    /**
     * Replaced through setSelectionCallback. Controllers read the field at each selection, not
     * when they are created.
     */
    private Receiver<List<SelectedPosition>> selectionCallback;

    private final Object lock = new Object();

    @SuppressWarnings("unchecked")
    public PluginPositionSelectionService(EntityType entityType, ServerManager serverManager,
            PipelinePluginManifestServerCache serverCache) {
        this.workThread = new BackgroundThread();
        // This raw cast is why the constructor suppresses unchecked warnings.
        this.selectionCallback = (Receiver) NoReceiver.create();

        this.entityType = entityType;
        this.serverManager = serverManager;
        this.serverCache = serverCache;

        this.cacheListener = new CacheListener();

        this.model = createModel();

        this.serverListener = new ServerListener();

        // Listeners are attached before the initial servers are set, so a change event from
        // setting the selected server below reaches SelectedServerListener.
        addListeners();

        model.setKnownServers(serverManager.getRegisteredServers());
        model.setSelectedServer(serverManager.getCurrentServerInfo());
    }

    private PluginPositionSelectorModel createModel() {
        return new PluginPositionSelectorModel();
    }

    /**
     * Receives both cache additions on the server cache and content events from each subscribed
     * cache.
     */
    private class CacheListener implements ServerCacheListener<PipelinePluginManifestCache>,
            PipelinePluginManifestCacheListener {

        /**
         * A cache newly added for the selected server becomes the model's cache at once. Caches
         * for other servers are ignored.
         */
        public void cacheAdded(ServerGuid serverGuid, PipelinePluginManifestCache cache) {
            synchronized (lock) {
                if (isCurrentServer(serverGuid)) {
                    switchToCache(serverGuid, cache);
                }
            }
        }

        private boolean isCurrentServer(ServerGuid serverGuid) {
            ServerInfo selectedServer = model.getSelectedServer();
            return selectedServer != null && selectedServer.getGuid().equals(serverGuid);
        }

        private boolean isCurrentCache(PipelinePluginManifestCache cache) {
            ServerInfo selectedServer = model.getSelectedServer();
            // Identity comparison: an event counts only if it comes from the exact cache object
            // the server cache holds for the selected server.
            return selectedServer != null && serverCache.getCache(selectedServer.getGuid()) == cache;
        }

        /**
         * A cleared cache reloads the whole position list, which may now be empty.
         */
        public void cacheWasCleared(PipelinePluginManifestCache cache) {
            synchronized (lock) {
                if (isCurrentCache(cache)) {
                    updateModelWithCache(cache);
                }
            }
        }

        /**
         * The list of newly cached manifests is not used; the model is rebuilt from the full cache
         * contents instead.
         */
        public void manifestsWereCached(PipelinePluginManifestCache cache, List<PipelinePluginManifest> list) {
            synchronized (lock) {
                if (isCurrentCache(cache)) {
                    updateModelWithCache(cache);
                }
            }
        }
    }

    private class ServerListener implements ServerConnectionListener {

        /**
         * The server list is refreshed on every connection change. The selection is kept when the
         * manager reports no current server.
         */
        public void serverConnectionChanged(ServerConnectionEvent event) {
            model.setKnownServers(serverManager.getRegisteredServers());

            ServerInfo currentServerInfo = serverManager.getCurrentServerInfo();
            if (currentServerInfo != null) {
                model.setSelectedServer(currentServerInfo);
            }
        }
    }

    private void addListeners() {
        // Listens by property name. SelectedServerListener asserts that it only receives this
        // name.
        model.addPropertyChangeListener("selectedServer", new SelectedServerListener());
        serverCache.addCacheListener(cacheListener);
        serverManager.addServerConnectionListener(serverListener);
    }

    public void setSelectionCallback(Receiver<List<SelectedPosition>> callback) {
        selectionCallback = callback;
    }

    public void dispose() {
        // Stops the background thread first, then detaches from the manager, the server cache and
        // each subscribed cache. The set is walked under lock, so a background task cannot add to
        // it mid-iteration.
        workThread.shutdown();

        serverManager.removeServerConnectionListener(serverListener);

        serverCache.removeCacheListener(cacheListener);

        synchronized (lock) {
            for (PipelinePluginManifestCache cache : cachesListenedTo) {
                cache.removeCacheListener(cacheListener);
            }
        }
    }

    public PluginPositionSelectorModel getModel() {
        return model;
    }

    /**
     * Each call returns a new controller sharing this service's model, server cache and lock.
     */
    public PluginPositionSelectorController getController() {
        // Delegates to the current callback so that later calls to setSelectionCallback take effect.
        Receiver<List<SelectedPosition>> receiver = new Receiver<List<SelectedPosition>>() {
            public void handle(List<SelectedPosition> positions) {
                selectionCallback.handle(positions);
            }
        };

        return new ControllerImpl(serverManager, serverCache, model, receiver, lock);
    }

    private class SelectedServerListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            assert "selectedServer".equals(event.getPropertyName());

            ServerInfo server = (ServerInfo) event.getNewValue();
            // A null server clears positions on the calling thread, while a real server is handled
            // on the background thread.
            if (server == null) {
                model.removeAllPluginPositions();
            } else {
                switchServer(server);
            }
        }

        private void switchServer(final ServerInfo server) {
            // Tasks run one at a time in order, so after quick successive selections the last
            // selected server is processed last.
            workThread.execute(new Runnable() {
                public void run() {
                    synchronized (lock) {
                        PipelinePluginManifestCache cache = serverCache.getCache(server.getGuid());
                        // With no cache yet for that server the positions are cleared. cacheAdded
                        // fills them in when the cache appears.
                        if (cache == null) {
                            model.removeAllPluginPositions();
                        } else {
                            switchToCache(server.getGuid(), cache);
                        }
                    }
                }
            });
        }
    }

    private void updateModelWithCache(PipelinePluginManifestCache cache) {
        // Java monitors are reentrant, so callers already holding the lock, such as the listeners
        // and switchToCache, can call this.
        synchronized (lock) {
            try {
                List<PipelinePosition> positions = cache.getPipelinePositions(entityType);
                model.setPluginPositions(positions, new CacheBasedDisplayNameLookup(cache));
            } catch (DataCacheException e) {
                ErrorLog.log(PluginPositionSelectionService.class, "Failed to get cached plugin information.", e);
                e.printStackTrace();
                model.removeAllPluginPositions();
            }
        }
    }

    /**
     * Callers hold the lock. The cache is registered with the model first, so the manifest lookups
     * by plugin id done later by ControllerImpl and the details action can find it. Then the
     * service subscribes and the positions are loaded.
     */
    private void switchToCache(ServerGuid serverGuid, PipelinePluginManifestCache cache) {
        model.addCache(serverGuid, cache);
        listenToCache(cache);
        updateModelWithCache(cache);
    }

    private void listenToCache(PipelinePluginManifestCache cache) {
        // Set.add returns false for a cache already subscribed, which avoids a second registration
        // when switching back to an earlier server.
        if (cachesListenedTo.add(cache)) {
            cache.addCacheListener(cacheListener);
        }
    }
}
