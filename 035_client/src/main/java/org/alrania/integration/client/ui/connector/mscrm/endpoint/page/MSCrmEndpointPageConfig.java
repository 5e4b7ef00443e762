/*
 * Adds a test-connection action to MSCrmEndpoint pages when one is supplied: a toolbar button, a
 * "test" command and a wrapped action handed to the page. With a null action, preConfiguration
 * leaves the page alone and uses the default configuration.
 */
package org.alrania.integration.client.ui.connector.mscrm.endpoint.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class MSCrmEndpointPageConfig extends DefaultPageConfig {
    private final ApplicationAction testConnectionAction;

    public MSCrmEndpointPageConfig(ApplicationWindow window, ProjectPersistor persistor, ApplicationAction action) {
        super(window, persistor);
        this.testConnectionAction = action;
    }

    @Override
    protected void preConfiguration(IntegrationEntityPage page) {
        if (testConnectionAction != null) {
            // The cast assumes this config is only applied to MSCrmEndpointPage instances.
            installTestAction((MSCrmEndpointPage) page);
        }
    }

    private void installTestAction(MSCrmEndpointPage page) {
        addToolbarButton(testConnectionButton(page));
        addCommand(new ActionCommand("test", testConnectionAction));
        // Unlike the toolbar button, the action given to the page saves unsaved edits first, so
        // the test runs against the values shown in the panel.
        page.setTestConnectionAction(getTestConnectionWrapper(page));
    }

    private JButton testConnectionButton(MSCrmEndpointPage page) {
        return createToolbarButton(createActiveObjectAction(page, testConnectionAction));
    }

    private Action getTestConnectionWrapper(MSCrmEndpointPage page) {
        // Each call builds a separate action around the same test action, so setting saveIfDirty
        // here does not change the toolbar button's action.
        ActiveObjectPageAction action = createActiveObjectAction(page, testConnectionAction);
        action.setSaveIfDirty(true);
        return action;
    }
}
