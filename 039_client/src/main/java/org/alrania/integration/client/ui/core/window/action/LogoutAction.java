/*
 * An action that logs out from the server. It starts disabled, and a connection listener enables
 * it only while the status is CONNECTED. Executing moves to the event dispatch thread and from
 * there hands the logout call to the application worker's submitForParallel.
 */
package org.alrania.integration.client.ui.core.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.Application;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.server.ConnectionStatus;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.ui.action.ActionUtils;

public final class LogoutAction extends AbstractApplicationAction {

    public static final String ID = "action.core.Logout";

    private final ServerManager serverManager;

    public LogoutAction(ServerManager serverManager) {
        super(ID, ClientWindowActionDictionary.DICTIONARY);

        this.serverManager = serverManager;

        // Stays disabled until a connection event reports CONNECTED.
        setEnabled(false);
        this.serverManager.addServerConnectionListener(new Listener());
    }

    public void execute(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                logout();
            }
        });
    }

    private void logout() {
        ApplicationWorker.SafeRunnable runnable = new ApplicationWorker.SafeRunnable() {
            public void run() {
                serverManager.getLoginService().logout();
            }
        };
        Application.getWorker().submitForParallel(runnable);
    }

    private final class Listener implements ServerConnectionListener {

        public void serverConnectionChanged(ServerConnectionEvent evt) {
            // Any status other than CONNECTED disables the action again.
            ActionUtils.setEnabledSafely(LogoutAction.this,
                evt.getStatus() == ConnectionStatus.CONNECTED);
        }
    }
}
