/*
 * Defines the operation log action on the activity console base. Unlike the history action, it
 * builds its own SystemOperationLogDisplayer from the given provider, so each action instance
 * holds a separate displayer.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.util.SystemOperationLogDisplayer;

public final class ShowSystemOperationLogAction extends ShowActivityConsoleAction {

    public ShowSystemOperationLogAction(ApplicationWindow window, OperationLogProvider operationLogProvider,
            ServerConnectionService connectionService) {
        super("admin.action.OperationLog", window, connectionService, new SystemOperationLogDisplayer(
                operationLogProvider));
    }

}
