/*
 * Adds test connection controls to an MSGP endpoint page when a test action was supplied: a
 * toolbar button, a command named test, and an action handed to the page for its data panel. With
 * a null action, preConfiguration leaves the page unchanged.
 */
package org.alrania.integration.client.ui.connector.msgp.endpoint.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class MSGPEndpointPageConfig extends DefaultPageConfig {

	private final ApplicationAction testConnectionAction;
	
	public MSGPEndpointPageConfig(final ApplicationWindow window,
			final ProjectPersistor persistor,
			final ApplicationAction testConnectionAction) {
		super(window, persistor);
				
		this.testConnectionAction = testConnectionAction;
	}

	protected void preConfiguration(final IntegrationEntityPage page) {		
		if (testConnectionAction != null) {
			// The page must be an MSGPEndpointPage, or this cast throws ClassCastException.
			installTestAction((MSGPEndpointPage) page);
		}		
	}
	
	private void installTestAction(final MSGPEndpointPage page) {		
		addToolbarButton(testConnectionButton(page));
		addCommand(new ActionCommand("test", testConnectionAction));
		page.setTestConnectionAction(getTestConnectionWrapper(page));
	}
	
	private JButton testConnectionButton(MSGPEndpointPage page) {
		return createToolbarButton(createActiveObjectAction(page, testConnectionAction));
	}
	
	private Action getTestConnectionWrapper(MSGPEndpointPage page) {
		final ActiveObjectPageAction action = createActiveObjectAction(page, testConnectionAction);
		// The panel's button gets its own action that saves pending edits before it runs. The
		// toolbar button's action is created without this call.
		action.setSaveIfDirty(true);
		return action;
	}
}
