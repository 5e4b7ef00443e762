/*
 * Defines the system console action. Its page comes from an ApplicationContextConsoleFactory named
 * "admin.SystemConsole", and the connection service is set through the setter.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerConnectionService;

public final class ShowSystemConsoleAction extends ShowConsoleAction {

    public ShowSystemConsoleAction(ApplicationWindow window, ServerConnectionService connectionService) {
        super("admin.action.SystemConsole", window, new ApplicationContextConsoleFactory("admin.SystemConsole"));
        setConnectionService(connectionService);
    }

}
