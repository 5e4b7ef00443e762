/*
 * Defines the action that shows the server log console: it passes its action id, the enterprise
 * dictionary and a console factory for the server log console to the generic show-console action.
 */
package com.alrania.integration.client.ui.admin.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.core.action.ApplicationContextConsoleFactory;
import org.alrania.integration.client.ui.admin.core.action.ShowConsoleAction;

public final class ShowServerLogsConsoleAction extends ShowConsoleAction
{
    public ShowServerLogsConsoleAction(
            ApplicationWindow window,
            ServerConnectionService connectionService)
    {
        super("admin.action.ServerLogs", window, EnterpriseAdminActionDictionary.DICTIONARY,
                new ApplicationContextConsoleFactory("admin.ServerLogConsole"));

        // The connection service is set after the super call because the super constructor takes
        // no service.
        setConnectionService(connectionService);
    }
}
