/*
 * Configures an EBS endpoint page with an optional test-connection action. When the action is
 * non-null, preConfiguration adds a toolbar button, a "test" command and a wrapped action that the
 * page passes on to its panel. With a null action none of these are added.
 */
package org.alrania.integration.client.ui.connector.ebs.endpoint.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class EBSEndpointPageConfig extends DefaultPageConfig {

    private final ApplicationAction testConnectionAction;

    public EBSEndpointPageConfig(ApplicationWindow applicationWindow,
            ProjectPersistor projectPersistor, ApplicationAction testConnectionAction) {
        super(applicationWindow, projectPersistor);
        this.testConnectionAction = testConnectionAction;
    }

    @Override
    protected void preConfiguration(IntegrationEntityPage page) {
        // Null when the action was never set on EBSEndpointConfig.
        if (testConnectionAction != null) {
            // Assumes the page is an EBSEndpointPage; any other page type throws
            // ClassCastException.
            installTestAction((EBSEndpointPage) page);
        }
    }

    private void installTestAction(EBSEndpointPage page) {
        addToolbarButton(testConnectionButton(page));
        addCommand(new ActionCommand("test", testConnectionAction));
        // The panel's in-page button gets a separate action object from the toolbar button, one
        // that saves first.
        page.setTestConnectionAction(getTestConnectionWrapper(page));
    }

    private JButton testConnectionButton(EBSEndpointPage page) {
        // This toolbar action is created without setSaveIfDirty, unlike the wrapper given to the
        // page.
        return createToolbarButton(createActiveObjectAction(page, testConnectionAction));
    }

    private Action getTestConnectionWrapper(EBSEndpointPage page) {
        ActiveObjectPageAction activeObjectAction = createActiveObjectAction(page,
                testConnectionAction);
        // Unsaved edits are saved before the test runs, so it uses the values shown in the panel.
        activeObjectAction.setSaveIfDirty(true);
        return activeObjectAction;
    }
}
