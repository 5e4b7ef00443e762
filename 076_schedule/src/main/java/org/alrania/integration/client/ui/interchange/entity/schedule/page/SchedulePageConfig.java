package org.alrania.integration.client.ui.interchange.entity.schedule.page;

import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

/**
 * Configures tab page for schedule.
 */
public final class SchedulePageConfig extends DefaultPageConfig {
    /**
     * Null until setTestAction is called. It must be set before preConfiguration runs, since both
     * the toolbar button and the "test" command use it.
     */
    private ApplicationAction testAction;

    /**
     * Constructs page configuration for the schedule page.
     *
     * @param window application window
     * @param persistor project persistor
     */
    public SchedulePageConfig(final ApplicationWindow window, final ProjectPersistor persistor) {
        super(window, persistor);
    }

    /**
     * Sets the action used to test schedule.
     *
     * @param testAction the test action
     */
    public void setTestAction(final ApplicationAction testAction) {
        this.testAction = testAction;
    }

    /**
     * The test button and command are installed before the default configuration steps.
     */
    @Override protected void preConfiguration(final IntegrationEntityPage dataPage) {
        installTestAction(dataPage);
    }

    private void installTestAction(IntegrationEntityPage dataPage) {
        addToolbarButton(testScheduleButton(dataPage));
        // The same action is also exposed as a command named "test".
        addCommand(new ActionCommand("test", testAction));
    }

    private JButton testScheduleButton(final IntegrationEntityPage dataPage) {
        return createToolbarButton(
                createActiveObjectAction(dataPage, testAction));
    }
}
