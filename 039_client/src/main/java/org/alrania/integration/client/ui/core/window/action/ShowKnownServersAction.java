/*
 * An action that shows the known-servers view in the window's south area. Execution is queued to
 * the event dispatch thread, where a ViewDisplayer builds a new KnownServersViewFactory from the
 * server manager and passes it to the window's displayContent.
 */
package org.alrania.integration.client.ui.core.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractApplicationWindowAction;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ui.info.KnownServersViewFactory;

public final class ShowKnownServersAction
    extends AbstractApplicationWindowAction {

    public static final String ID = "action.core.KnownServers";

    private final ViewDisplayer displayer;

    public ShowKnownServersAction(ApplicationWindow window,
                                  ServerManager serverManager) {
        super(window, ID, ClientWindowActionDictionary.DICTIONARY);
        this.displayer = new ViewDisplayer(serverManager);
        setEnabled(true);
    }

    public void execute(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                displayer.display();
            }
        });
    }

    /**
     * Non-static so that display can reach the enclosing action's window.
     */
    private class ViewDisplayer {

        private final ServerManager serverManager;

        public ViewDisplayer(ServerManager serverManager) {
            this.serverManager = serverManager;
        }

        /**
         * A fresh factory is made on every display, and the two trailing arguments are passed as
         * null.
         */
        public void display() {
            KnownServersViewFactory factory =
                new KnownServersViewFactory(serverManager);
            getWindow().displayContent(
                factory, ApplicationWindow.SOUTH, null, null);
        }
    }
}
