/*
 * Keeps the known-servers model in step with the connection state. activate registers one listener
 * on the connection service, and dispose removes that same instance, so the two calls must be
 * paired. Each connection event is handled 250 ms later through a delayed job. On connect, the
 * controller reloads the server list and the model records the connected server; on disconnect,
 * the model's connected server is cleared.
 */
package org.alrania.integration.client.server.ui.info;

import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.ui.DelayedJob;

final class CurrentServerListener {
    private final ServerConnectionService connectionService;
    private final KnownServersViewModel model;
    private final KnownServersViewController controller;
    /**
     * A single instance is kept so that dispose removes exactly the listener that activate added.
     */
    private final ServerConnectionListener listener = new Listener();

    public CurrentServerListener(
            ServerConnectionService connectionService,
            KnownServersViewModel model,
            KnownServersViewController controller) {
        this.connectionService = connectionService;
        this.model = model;
        this.controller = controller;
    }

    public void activate() {
        connectionService.addServerConnectionListener(listener);
    }

    public void dispose() {
        connectionService.removeServerConnectionListener(listener);
    }

    private class Listener implements ServerConnectionListener {
        @Override
        public void serverConnectionChanged(final ServerConnectionEvent evt) {
            // Handle the change after a short delay (250 ms)
            DelayedJob.createAndSchedule(250, new Runnable() {
                @Override
                public void run() {
                    if (evt.isConnected()) {
                        // The reload runs as a background job, so the connected server may be set
                        // before the new list arrives.
                        controller.updateListOfServers();
                        model.setConnectedTo(evt.getServerInfo());
                    } else {
                        model.setConnectedTo(null);
                    }
                }
            });
        }
    }
}
