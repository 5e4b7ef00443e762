/*
 * Defines the user console action. Its page comes from an ApplicationContextConsoleFactory named
 * "admin.UserConsole", and the connection service is set afterwards.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerConnectionService;

public final class ShowUserConsoleAction extends ShowConsoleAction {

    public ShowUserConsoleAction(ApplicationWindow window, ServerConnectionService connectionService) {
        super("admin.action.UserConsole", window, new ApplicationContextConsoleFactory("admin.UserConsole"));
        setConnectionService(connectionService);
    }

}
