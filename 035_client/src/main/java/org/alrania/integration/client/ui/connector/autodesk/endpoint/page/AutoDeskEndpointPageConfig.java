/*
 * Page configuration that, when it is given a test connection action, adds that action to an
 * AutoDesk endpoint page before the page is configured. It installs the action in three ways: as a
 * toolbar button, as a "test" command, and as a wrapper handed to the page for its panel. The
 * toolbar button and the panel each get their own ActiveObjectPageAction built from the same
 * underlying action.
 */
package org.alrania.integration.client.ui.connector.autodesk.endpoint.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class AutoDeskEndpointPageConfig extends DefaultPageConfig {

  private final ApplicationAction testConnectionAction;

  public AutoDeskEndpointPageConfig(ApplicationWindow window, ProjectPersistor persistor,
      ApplicationAction testConnectionAction) {

    super(window, persistor);
    this.testConnectionAction = testConnectionAction;
  }

  @Override
  protected void preConfiguration(IntegrationEntityPage page) {
    // A null action skips all three installations, leaving the page without test controls.
    if (testConnectionAction != null) {
      installTestAction((AutoDeskEndpointPage) page);
    }
  }

  private void installTestAction(AutoDeskEndpointPage page) {
    addToolbarButton(testConnectionButton(page));
    addCommand(new ActionCommand("test", testConnectionAction));

    Action action = getTestConnectionWrapper(page);
    page.setTestConnectionAction(action);
  }

  private JButton testConnectionButton(AutoDeskEndpointPage page) {
    ActiveObjectPageAction action = createActiveObjectAction(page, testConnectionAction);
    return createToolbarButton(action);
  }

  private Action getTestConnectionWrapper(AutoDeskEndpointPage page) {
    ActiveObjectPageAction action = createActiveObjectAction(page, testConnectionAction);
    // Only the panel's wrapper is told to save the page first when it has unsaved changes; the
    // toolbar button's wrapper does not set this.
    action.setSaveIfDirty(true);
    return action;
  }
}
