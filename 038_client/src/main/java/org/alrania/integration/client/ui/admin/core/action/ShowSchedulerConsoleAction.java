/*
 * Defines the scheduler console action. Its page comes from an ApplicationContextConsoleFactory
 * named "admin.SchedulerConsole", and the connection service is set after the superclass
 * constructor.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerConnectionService;

public final class ShowSchedulerConsoleAction extends ShowConsoleAction {

    public ShowSchedulerConsoleAction(ApplicationWindow window, ServerConnectionService connectionService) {
        super("admin.action.SchedulerConsole", window, new ApplicationContextConsoleFactory("admin.SchedulerConsole"));
        setConnectionService(connectionService);
    }

}
