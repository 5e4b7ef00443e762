/*
 * Configures email message pages, adding a test-send feature when a test action is supplied.
 * preConfiguration runs per page. With a non-null test action it adds a toolbar button for the
 * page and a "test" command, both driven by that action. With a null action the page gets neither.
 */
package org.alrania.integration.client.ui.interchange.entity.message.page;

import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class EmailMessagePageConfig extends DefaultPageConfig {

    private final ApplicationAction testAction;

    public EmailMessagePageConfig(
            ApplicationWindow window,
            ProjectPersistor persistor,
            ApplicationAction testAction) {

        super(window, persistor);
        this.testAction = testAction;
    }

    @Override
    protected void preConfiguration(IntegrationEntityPage page) {
        if (testAction != null) {
            installTestAction(page);
        }
    }

    private void installTestAction(IntegrationEntityPage page) {
        // The toolbar button uses an action wrapped for the page's active object. The "test"
        // command wraps the bare testAction.
        addToolbarButton(testSendEmailButton(page));
        ActionCommand testCommand = new ActionCommand("test", testAction);
        addCommand(testCommand);
    }

    private JButton testSendEmailButton(IntegrationEntityPage page) {
        return createToolbarButton(createActiveObjectAction(page, testAction));
    }
}
