/*
 * Wraps a SalesforceConnector in an entity page model and builds its data panel. The panel
 * receives the test-connection action and value cache held by the page. So setTestConnectionAction
 * and setCache must be called before createDataPanel, or the panel gets whatever values are held
 * at that moment.
 */
package com.alrania.integration.client.ui.sfdc.connector.page;

import javax.swing.Action;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.data.entity.SalesforceConnector;

/**
 * Definition of a Salesforce connector.
 * 
 * 
 */
public final class SalesforceConnectorPage extends IntegrationEntityPage {

	private Action testConnection;
	private ValueCache<SalesforceConnector> cache;

	public SalesforceConnectorPage(SalesforceConnector connector) {
		super(new IntegrationEntityPageModel(connector));
	}

	public void setTestConnectionAction(Action testAction) {
		this.testConnection = testAction;
	}

	public void setCache(ValueCache<SalesforceConnector> cache) {
		this.cache = cache;
	}

	public SalesforceConnector getObject() {
		return (SalesforceConnector) super.getObject();
	}

	protected SalesforceConnectorPanel createDataPanel() {
		SalesforceConnectorPanel panel = new SalesforceConnectorPanel(getWindow(), getObject());
		panel.setTestConnectionAction(testConnection);
		panel.setCache(cache);
		// Binding happens after the action and cache are wired, so the page model tracks the
		// panel's server host and credential controls.
		getPageModel().bindProperties(panel.getBoundPropertyControls());
		return panel;
	}
}
