/*
 * Connects a DriverSelectorView and its DriverSelectorController to the application's registered
 * servers and per-server driver caches. On construction and on every cache event, it rebuilds a
 * map from server GUID to that server's drivers and hands the map to the controller. When the
 * server connection changes, it selects the new server in the view on the event thread. A final
 * selection made in the view is passed to the callback set with setCallback. dispose detaches the
 * service from the view, the server manager and the caches.
 */
package org.alrania.integration.client.database.ui.drivers;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.awt.EventQueue;
import java.util.Collection;

import org.alrania.application.cache.DataCacheException;
import org.alrania.integration.client.database.DatabaseDriverCache;
import org.alrania.integration.client.database.DatabaseDriverCacheListener;
import org.alrania.integration.client.database.DatabaseDriverServerCache;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.cache.ServerCacheListener;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.system.Disposable;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;

public final class DriverSelectionService implements Disposable {
    private final ServerManager serverManager;

    private final ServerConnectionListener connectionListener;
    private final DatabaseDriverServerCache driverCache;
    private final CacheListener cacheListener;

    private final DriverSelectorView view;
    private final ViewListener viewListener;

    private final DriverSelectorController controller;

    /**
     * Starts as a NoReceiver instead of null, so a final selection made before setCallback still
     * has a receiver to call.
     */
    private Receiver<DriverDescriptor> callback;

    public DriverSelectionService(ServerManager serverManager, DatabaseDriverServerCache driverCache, DriverSelectorView view,
            DriverSelectorController controller) {
        this.serverManager = serverManager;
        this.driverCache = driverCache;
        this.view = view;
        this.controller = controller;

        connectionListener = new CurrentServerListener();
        serverManager.addServerConnectionListener(connectionListener);
        cacheListener = new CacheListener();
        viewListener = new ViewListener();
        callback = NoReceiver.<DriverDescriptor> create();
        listenToCaches();
        configureController();
        configureView();
    }

    private void listenToCaches() {
        // The listener goes on the top-level cache to hear of per-server caches added later, and
        // on each existing per-server cache to hear of driver updates.
        driverCache.addCacheListener(cacheListener);
        for (DatabaseDriverCache cache : driverCache.getAll()) {
            cache.addCacheListener(cacheListener);
        }
    }

    private void configureController() {
        giveDriversToController();
    }

    private void giveDriversToController() {
        controller.setDriverCache(createDriverMap());
    }

    private Multimap<ServerGuid, DriverDescriptor> createDriverMap() {
        Multimap<ServerGuid, DriverDescriptor> drivers = ArrayListMultimap.create();
        // Each registered server contributes the drivers from its cache under its GUID. Servers
        // without a cache are left out. A server whose lookup throws DataCacheException is also
        // left out; the exception is only printed, so the remaining servers are still collected.
        for (KnownServer server : serverManager.getRegisteredServers()) {
            try {
                ServerGuid guid = server.getServerInfo().getGuid();
                DatabaseDriverCache cache = driverCache.getCache(guid);
                if (cache != null) {
                    drivers.putAll(guid, cache.getDrivers());
                }
            } catch (DataCacheException e) {
                e.printStackTrace();
            }
        }
        return drivers;
    }

    private void configureView() {
        view.addListener(viewListener);
        view.setKnownServers(serverManager.getRegisteredServers());
        ServerInfo currentServer = serverManager.getCurrentServerInfo();
        // With no current server, the view's selection is left as it is.
        if (currentServer != null) {
            view.setSelectedServer(currentServer);
        }
    }

    public void setCallback(Receiver<DriverDescriptor> callback) {
        this.callback = callback;
    }

    @Override
    public void dispose() {
        view.removeListener(viewListener);
        serverManager.removeServerConnectionListener(connectionListener);
        stopListeningToCaches();
    }

    private void stopListeningToCaches() {
        driverCache.removeCacheListener(cacheListener);
        // Mirrors listenToCaches, walking the per-server caches that exist when dispose runs.
        for (DatabaseDriverCache cache : driverCache.getAll()) {
            cache.removeCacheListener(cacheListener);
        }
    }

    private class ViewListener extends DriverSelectorViewListener.Adapter {
        @Override
        public void finalSelectionWasMade(DriverDescriptor driver) {
            // Reads the callback field when the event arrives, so a callback set after
            // construction is the one used.
            callback.handle(driver);
        }
    }

    private final class CacheListener implements ServerCacheListener<DatabaseDriverCache>, DatabaseDriverCacheListener {
        @Override
        public void cacheAdded(ServerGuid serverId, DatabaseDriverCache cache) {
            // A newly added per-server cache gets the same listener, so its later updates also
            // rebuild the map. The rebuild that follows already includes the new cache's drivers.
            cache.addCacheListener(this);
            giveDriversToController();
        }

        @Override
        public void cacheWasUpdated(Collection<? extends DriverDescriptor> drivers) {
            // Any update rebuilds the whole map from every server rather than patching the entry
            // of the server that changed.
            giveDriversToController();
        }
    }

    private final class CurrentServerListener implements ServerConnectionListener {
        @Override
        public void serverConnectionChanged(ServerConnectionEvent event) {
            ServerInfo info = event.getServerInfo();
            // Events without server information leave the view unchanged.
            if (info != null) {
                makeServerSelectedInView(info);
            }
        }

        private void makeServerSelectedInView(final ServerInfo server) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The known-server list is refreshed before selecting, so a server registered
                    // since the last refresh is present in the view when it is selected.
                    view.setKnownServers(serverManager.getRegisteredServers());
                    view.setSelectedServer(server);
                }
            });
        }
    }
}
