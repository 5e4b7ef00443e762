/*
 * An action that opens the system activity view by passing the window and the server connection
 * service to a SystemActivityDisplayer. The caller supplies the action id, which is looked up in
 * the admin dictionary. execute posts the display call to the AWT event queue instead of running
 * it inside the action event.
 */
package org.alrania.integration.client.ui.admin.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.util.SystemActivityDisplayer;

public class ShowActivityConsoleAction extends AbstractApplicationAction {

    private final ApplicationWindow appWin;
    private final ServerConnectionService connectionService;
    private final SystemActivityDisplayer displayer;

    public ShowActivityConsoleAction(
                    String actionId,
                    ApplicationWindow appWin,
                    ServerConnectionService connectionService,
                    SystemActivityDisplayer displayer) {
        super(actionId, AdminActionDictionary.DICTIONARY);
        this.appWin = appWin;
        this.connectionService = connectionService;
        this.displayer = displayer;
    }

    @Override
    public final void execute(ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openConsole();
            }
        });
    }

    private void openConsole() {
        displayer.display(appWin, connectionService);
    }
}
