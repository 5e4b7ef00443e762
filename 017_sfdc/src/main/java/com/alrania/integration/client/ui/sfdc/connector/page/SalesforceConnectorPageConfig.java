/*
 * Configures a SalesforceConnectorPage in two phases. preConfiguration stores the page. If a test
 * action was supplied, it also adds a toolbar button, a "test" command and a panel-level wrapper
 * of that action. postConfiguration then hands the optional cache and the name-field flag to the
 * page. installCache reads the page stored by preConfiguration, so preConfiguration must run first
 * whenever a cache is set.
 */
package com.alrania.integration.client.ui.sfdc.connector.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SalesforceConnectorPageConfig extends DefaultPageConfig {

	private ApplicationAction testAction;
	private boolean includeNameField;
	private ValueCache<SalesforceConnector> cache;
	private SalesforceConnectorPage page;

	public SalesforceConnectorPageConfig(ApplicationWindow window, ProjectPersistor projectAccess) {
		super(window, projectAccess);
	}

	public void setTestAction(ApplicationAction testAction) {
		this.testAction = testAction;
	}

	public void setIncludeNameField(boolean includeNameField) {
		this.includeNameField = includeNameField;
	}

	public void setCache(ValueCache<SalesforceConnector> cache) {
		this.cache = cache;
	}

	protected void preConfiguration(IntegrationEntityPage page) {
		// Throws ClassCastException if this config is applied to any other page type.
		this.page = (SalesforceConnectorPage) page;

		if (testAction != null) {
			installTestAction();
		}
	}

	private void installTestAction() {
		// The toolbar button, the command and the panel button all run the same testAction, but
		// only the panel's wrapper saves first.
		addToolbarButton(testConnectionButton(page));
		addCommand(new ActionCommand("test", testAction));
		page.setTestConnectionAction(getTestConnectionWrapper(page));
	}

	private JButton testConnectionButton(IntegrationEntityPage page) {
		return createToolbarButton(createActiveObjectAction(page, testAction));
	}

	private Action getTestConnectionWrapper(SalesforceConnectorPage page) {
		ActiveObjectPageAction action = createActiveObjectAction(page, testAction);
		// A connection test triggered from the panel persists unsaved edits before it runs, so the
		// test sees the values being shown.
		action.setSaveIfDirty(true);
		return action;
	}

	protected void postConfiguration(IntegrationEntityPage page) {
		installCache();
		// Uses the page argument rather than the stored field, so the flag is applied even if
		// preConfiguration was skipped.
		page.setIncludeNameField(includeNameField);
	}

	private void installCache() {
		if (cache != null) {
			page.setCache(cache);
		}
	}
}
