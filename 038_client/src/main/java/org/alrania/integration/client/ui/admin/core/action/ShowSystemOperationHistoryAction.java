/*
 * Defines the operation history action on the activity console base, which takes the connection
 * service through its constructor and reuses the caller's SystemOperationHistoryDisplayer instead
 * of building one.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.util.SystemOperationHistoryDisplayer;

public final class ShowSystemOperationHistoryAction extends ShowActivityConsoleAction {

    public ShowSystemOperationHistoryAction(ApplicationWindow window, SystemOperationHistoryDisplayer displayer,
            ServerConnectionService connectionService) {
        super("admin.action.OperationHistory", window, connectionService, displayer);
    }

}
