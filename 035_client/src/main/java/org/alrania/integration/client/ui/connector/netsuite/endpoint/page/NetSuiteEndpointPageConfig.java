/*
 * Configures NetSuite endpoint pages, registering the given save consequence factory when the
 * config is constructed. When a test-connection action is supplied, preConfiguration gives the
 * page a toolbar button, a "test" command and a wrapped action for the page's own panel. The
 * toolbar button and the wrapper are separate action instances built from the same underlying
 * action. Only the wrapper is marked to save the page first when it has unsaved edits.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.connector.netsuite.endpoint.NetSuiteVersionChangeSaveConseqenceFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class NetSuiteEndpointPageConfig extends DefaultPageConfig {
	private final ApplicationAction testConnectionAction;

	public NetSuiteEndpointPageConfig(
			final ApplicationWindow window,
			final ProjectPersistor projectPersistor,
			final ApplicationAction testConnectionAction,
			final NetSuiteVersionChangeSaveConseqenceFactory factory) {
		super(window, projectPersistor);

		this.testConnectionAction = testConnectionAction;
		this.addSaveConsequenceFactory(factory);
	}

	@Override
	protected void preConfiguration(final IntegrationEntityPage page) {
		// A null action means no testing is offered, so the toolbar button, the command and the
		// panel button are all left out.
		if (this.testConnectionAction != null) {
			// The cast assumes this config only receives NetSuiteEndpointPage instances. Any other
			// page type throws ClassCastException.
			this.installTestAction((NetSuiteEndpointPage)page);
		}
	}

	private void installTestAction(final NetSuiteEndpointPage page) {
		addToolbarButton(createTestConnectionButton(page));
		// The command wraps the raw action, not the page-bound wrapper used by the buttons.
		addCommand(new ActionCommand("test", this.testConnectionAction));

		page.setTestConnectionAction(createTestConnectionWrapper(page));
	}

	private JButton createTestConnectionButton(final NetSuiteEndpointPage page) {
		return createToolbarButton(
				createActiveObjectAction(page, this.testConnectionAction));
	}

	private Action createTestConnectionWrapper(final NetSuiteEndpointPage page) {
		final ActiveObjectPageAction result =
			createActiveObjectAction(page, this.testConnectionAction);
		// Only the panel's button saves unsaved edits before running the test; the toolbar
		// button's action is not marked this way.
		result.setSaveIfDirty(true);

		return result;
	}
}
