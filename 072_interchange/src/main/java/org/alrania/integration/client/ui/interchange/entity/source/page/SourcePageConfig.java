/*
 * Prepares a SourcePage before use. It always hands the page the server manager. Only when the
 * matching setters supplied actions does it also add a "test connection" command, toolbar button
 * and keyboard controller, and a "plugins" command. The setters must be called before
 * preConfiguration, since that method reads the action fields when it runs. The command and the
 * key binding use the raw test action, while the page and the toolbar get a wrapper built for that
 * page.
 */
package org.alrania.integration.client.ui.interchange.entity.source.page;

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

public final class SourcePageConfig extends DefaultPageConfig {

	/**
	 * Key stroke that the editor controller binds to the raw test connection action.
	 */
	private static final KeyStroke TEST_CONNECTION_KEY = KeyUtils.getCtrlDown(KeyEvent.VK_F11);
	

	private final ServerManager serverManager;

	private ApplicationAction testConnectionAction;
	private Action assignPluginAction;


	public SourcePageConfig(
			ApplicationWindow window, ProjectPersistor persistor, ServerManager serverManager) {

		super(window, persistor);

		this.serverManager = serverManager;
	}

	public void setTestConnectionAction(ApplicationAction testConnectionAction) {
		this.testConnectionAction = testConnectionAction;
	}

	public void setAssignPluginAction(Action assignPluginAction) {
		this.assignPluginAction = assignPluginAction;
	}

	protected void preConfiguration(IntegrationEntityPage page) {
		// Throws ClassCastException for any page that is not a SourcePage.
		SourcePage sourcePage = (SourcePage) page;

		sourcePage.setServerManager(serverManager);

		if (testConnectionAction != null) {
			installTestConnectionAction(page);
		}

		if (assignPluginAction != null) {
			addCommand(new ActionCommand("plugins", assignPluginAction));
		}
	}

	private void installTestConnectionAction(IntegrationEntityPage page) {
		addCommand(new ActionCommand("test connection", testConnectionAction));

		// A new wrapper is made for each page and flagged with setSaveIfDirty(true), unlike the
		// raw action that the command and key binding use.
		Action action = createTestConnectionWrapper(page);

		((SourcePage) page).setTestConnectionAction(action);
		addToolbarButton(createToolbarButton(action));
		// Builds a controller for this page, binds the key stroke on it, then installs it.
		installController(page);
	}

	private Action createTestConnectionWrapper(IntegrationEntityPage page) {
		ActiveObjectPageAction pageAction = createActiveObjectAction(page, testConnectionAction);
		pageAction.setSaveIfDirty(true);
		return pageAction;
	}

	private void installController(IntegrationEntityPage page) {
		DefaultEditorController controller = EntityPageControllerBuilder.buildController(page);
		controller.registerAction(TEST_CONNECTION_KEY, testConnectionAction);
		setController(controller);
	}

}
