/*
 * Keeps a Swing Action enabled only while the ServerConnectionService reports a connection. The
 * constructor subscribes a listener and applies the current status once. Each later connection
 * event re-applies the enabled state through the event thread, and dispose unsubscribes.
 */
package org.alrania.integration.client.server.ui;

import javax.swing.Action;

import org.alrania.integration.client.server.ConnectionStatus;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;

public final class ServerConnectionActionBinder implements Disposable {

    /**
     * The caller must keep the returned Disposable and dispose it to stop the updates.
     */
    public static Disposable install(ServerConnectionService serverConnectionService, Action action) {
        return new ServerConnectionActionBinder(serverConnectionService, action);
    }

    private final ServerConnectionService connectionService;
    private final Listener listener;
    
    private final Action action;

    public ServerConnectionActionBinder(ServerConnectionService connectionService, Action action) {
        this.connectionService = connectionService;
        this.listener = new Listener();
        // The listener is registered before the status is read, so a change after the read still
        // reaches the action.
        connectionService.addServerConnectionListener(listener);
        
        this.action = action;
        // Any status other than CONNECTED disables the action.
        boolean connected = connectionService.getConnectionStatus() == ConnectionStatus.CONNECTED;
        updateAction(connected);
    }
    
    public void dispose() {
        // Only detaches the listener; the action keeps whatever enabled state it last had.
        connectionService.removeServerConnectionListener(listener);
    }
    
    private void updateAction(final boolean enabled) {
        // Swing actions must change on the event thread, and connection events may arrive on other
        // threads.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                action.setEnabled(enabled);
            }
        });
    }

    private final class Listener implements ServerConnectionListener {
        @Override
        public void serverConnectionChanged(ServerConnectionEvent event) {
            updateAction(event.isConnected());
        }
    }

}
