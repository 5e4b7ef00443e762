/*
 * Page configuration for target pages that hands each TargetPage the server manager and, when the
 * optional actions were set, adds test-connection and plugin features. With a test-connection
 * action, preConfiguration wraps it for the page and its toolbar button, builds an editor
 * controller that binds a keystroke to it, and adds a "test connection" command. With a plugin
 * action it adds a "plugins" command. Both setters must be called before preConfiguration to have
 * any effect.
 */
package org.alrania.integration.client.ui.interchange.entity.target.page;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.DefaultEditorController;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageControllerBuilder;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.ui.util.KeyUtils;

public final class TargetPageConfig extends DefaultPageConfig {

    /**
     * Keystroke that installController binds to the test-connection action.
     */
    private static final KeyStroke TEST_CONNECTION_KEY = KeyUtils.getCtrlDown(KeyEvent.VK_F11);

    private final ServerManager serverManager;

    private ApplicationAction testConnectionAction;
    private Action assignPluginAction;

    public TargetPageConfig(ApplicationWindow window, ProjectPersistor projectPersistor,
        ServerManager serverManager) {
        super(window, projectPersistor);
        this.serverManager = serverManager;
    }

    public void setTestConnectionAction(ApplicationAction action) {
        testConnectionAction = action;
    }

    public void setAssignPluginAction(Action action) {
        assignPluginAction = action;
    }

    /**
     * Casts to TargetPage, so any other page class throws ClassCastException.
     */
    protected void preConfiguration(IntegrationEntityPage page) {
        ((TargetPage) page).setServerManager(serverManager);

        if (testConnectionAction != null) {
            installTestConnection(page);
        }

        if (assignPluginAction != null) {
            addCommand(new ActionCommand("plugins",
                assignPluginAction));
        }
    }

    private void installTestConnection(IntegrationEntityPage page) {
        // The wrapper is given to the page before the toolbar button and controller are set up;
        // the page passes it to its details panel when that panel is constructed.
        final Action action = createTestConnectionWrapper(page);
        ((TargetPage) page).setTestConnectionAction(action);

        addToolbarButton(createToolbarButton(action));

        installController(page);

        addCommand(new ActionCommand("test connection",
            testConnectionAction));
    }

    private Action createTestConnectionWrapper(IntegrationEntityPage page) {
        final ActiveObjectPageAction action = createActiveObjectAction(page, testConnectionAction);
        // Turns on the save-if-dirty flag of the wrapper that the page and toolbar button use; the
        // keystroke and command below use the unwrapped action instead.
        action.setSaveIfDirty(true);
        return action;
    }

    private void installController(IntegrationEntityPage page) {
        final DefaultEditorController controller = EntityPageControllerBuilder.buildController(page);
        // The keystroke is registered with the original action, not the page wrapper.
        controller.registerAction(TEST_CONNECTION_KEY, testConnectionAction);
        setController(controller);
    }
}
