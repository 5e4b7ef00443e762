/*
 * Page configuration that adds a test-connection action to an SAP endpoint page, when one is
 * given, in three places: a toolbar button, a command named test, and a button inside the data
 * panel. The panel's copy of the action saves unsaved changes first; the toolbar copy does not set
 * that option.
 */
package org.alrania.integration.client.ui.connector.sap.endpoint.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SapEndpointPageConfig extends DefaultPageConfig {

	private final ApplicationAction testConnectionAction;
	
	public SapEndpointPageConfig(ApplicationWindow appWin, ProjectPersistor persistor, ApplicationAction testConnectionAction) {		
		super(appWin, persistor);
		this.testConnectionAction = testConnectionAction;
	}

	@Override
	protected void preConfiguration(IntegrationEntityPage page) {
		// A null action leaves the page with the default configuration and no test entry points.
		if (testConnectionAction != null) {
			installTestAction((SapEndpointPage) page);
		}
	}
	
	private void installTestAction(SapEndpointPage page) {
		// The toolbar button uses its own ActiveObjectPageAction, separate from the one given to
		// the panel below.
		addToolbarButton(testConnectionButton(page));
		// The command runs the raw application action, not the page-bound wrapper.
		addCommand(new ActionCommand("test", testConnectionAction));
		// Must come before the page builds its data panel, or the panel is built without the
		// button.
		page.setTestConnectionAction(getTestConnectionWrapper(page));
	}
	
	private JButton testConnectionButton(SapEndpointPage page) {
		return createToolbarButton(createActiveObjectAction(page, testConnectionAction));
	}
	
	private Action getTestConnectionWrapper(SapEndpointPage page) {
		ActiveObjectPageAction action = createActiveObjectAction(page, testConnectionAction);
		// Saving a dirty page before the test means the test uses the parameters shown, not the
		// stored ones.
		action.setSaveIfDirty(true);
		return action;
	}
}
