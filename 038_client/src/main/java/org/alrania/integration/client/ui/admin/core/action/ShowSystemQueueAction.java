/*
 * Defines the operation queue action on the activity console base. It wraps the given queue
 * provider in a new SystemQueueDisplayer, and the connection service goes to the superclass
 * constructor rather than to a setter.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.util.SystemQueueDisplayer;

public final class ShowSystemQueueAction extends ShowActivityConsoleAction {

    public ShowSystemQueueAction(ApplicationWindow window, OperationQueueProvider queueProvider,
            ServerConnectionService connectionService) {
        super("admin.action.OperationQueue", window, connectionService, new SystemQueueDisplayer(queueProvider));
    }

}
