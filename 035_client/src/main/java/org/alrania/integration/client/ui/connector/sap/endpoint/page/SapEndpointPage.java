/*
 * Editor page for one SAP endpoint; its data panel is a SapEndpointPanel built over the page's
 * endpoint and the shared value cache. The test-connection action is optional and must be set
 * before the data panel is created, because createDataPanel reads it only once.
 */
package org.alrania.integration.client.ui.connector.sap.endpoint.page;

import com.google.common.base.Optional;

import javax.swing.Action;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.connector.SapEndpoint;

public final class SapEndpointPage extends IntegrationEntityPage {

	/**
	 * Absent until the page configuration supplies an action; then the panel shows a test button.
	 */
	private Optional<Action> testConnectionAction = Optional.absent();
	private final ValueCache<SapEndpoint> valueCache;
	
	public SapEndpointPage(SapEndpoint endpoint, ValueCache<SapEndpoint> valueCache) {
		super(new IntegrationEntityPageModel(endpoint));
		this.valueCache = valueCache;
	}

	public void setTestConnectionAction(Action action) {
		this.testConnectionAction = Optional.of(action);
	}
	
	@Override
	public SapEndpoint getObject() {
		return (SapEndpoint)super.getObject();
	}

	@Override
	protected IntegrationEntityPanel createDataPanel() {
		SapEndpointPanel panel = new SapEndpointPanel(getWindow(), getObject(), valueCache);
		// Without an action the panel has no test button, which is the case when no test action
		// was configured.
		if (testConnectionAction.isPresent()) {
			panel.setTestConnectionAction(testConnectionAction.get());
		}
		// Binding the panel's properties to the page model links the parameter fields to the
		// page's editing state.
		getPageModel().bindProperties(panel.getBoundProperties());
		return panel;
	}
}
