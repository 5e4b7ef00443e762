/*
 * Defines the project console action. The superclass builds its page through an
 * ApplicationContextConsoleFactory named "admin.ProjectConsole", and the connection service is
 * attached afterwards through the setter.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerConnectionService;

public final class ShowProjectConsoleAction extends ShowConsoleAction {

    public ShowProjectConsoleAction(ApplicationWindow window, ServerConnectionService connectionService) {
        super("admin.action.ProjectConsole", window, new ApplicationContextConsoleFactory("admin.ProjectConsole"));
        setConnectionService(connectionService);
    }

}
