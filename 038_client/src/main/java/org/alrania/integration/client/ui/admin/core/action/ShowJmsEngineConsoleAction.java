/*
 * Defines the action that opens the JMS engine console. The superclass gets a key, the window and
 * a supplier that builds a new JmsEngineConsolePage on every get call.
 */
package org.alrania.integration.client.ui.admin.core.action;

import com.google.common.base.Supplier;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.component.jms.JmsEngineConsolePage;

public final class ShowJmsEngineConsoleAction extends ShowConsoleAction {

    /**
     * serverApi is final so that the anonymous supplier can capture it.
     */
    public ShowJmsEngineConsoleAction(ApplicationWindow window, final Admin serverApi, ServerConnectionService connectionService) {
        super("admin.action.JmsConsole", window, new Supplier<Editor>() {
            @Override
            public Editor get() {
                return new JmsEngineConsolePage(serverApi);
            }
        });
        setConnectionService(connectionService);
    }

}
