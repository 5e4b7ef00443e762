/*
 * Adds a test-connection action to an MSAXEndpoint page when one was supplied. preConfiguration
 * installs a toolbar button, a "test" command and, through setTestConnectionAction, a second
 * wrapped action that the page hands to its data panel. Each wrapped use gets its own
 * ActiveObjectPageAction built from the same underlying action.
 */
package org.alrania.integration.client.ui.connector.msax.endpoint.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class MSAXEndpointPageConfig extends DefaultPageConfig {

  private final ApplicationAction testConnectionAction;

  public MSAXEndpointPageConfig(
      ApplicationWindow window,
      ProjectPersistor persistor,
      ApplicationAction action) {
    super(window, persistor);
    this.testConnectionAction = action;
  }

  protected void preConfiguration(IntegrationEntityPage page) {
    if (testConnectionAction != null) {
      // The cast requires this config to be used only with MSAXEndpointPage pages; a null action
      // skips all three installs.
      installTestAction((MSAXEndpointPage) page);
    }
  }

  private void installTestAction(MSAXEndpointPage page) {
    addToolbarButton(testConnectionButton(page));
    addCommand(new ActionCommand("test", testConnectionAction));
    page.setTestConnectionAction(getTestConnectionWrapper(page));
  }

  private JButton testConnectionButton(MSAXEndpointPage page) {
    ActiveObjectPageAction action = createActiveObjectAction(page, testConnectionAction);
    return createToolbarButton(action);
  }

  private Action getTestConnectionWrapper(MSAXEndpointPage page) {
    ActiveObjectPageAction action = createActiveObjectAction(page, testConnectionAction);
    // Only this copy, used by the button in the parameters panel, saves unsaved edits before it
    // runs; the toolbar button's copy keeps its default.
    action.setSaveIfDirty(true);
    return action;
  }
}
