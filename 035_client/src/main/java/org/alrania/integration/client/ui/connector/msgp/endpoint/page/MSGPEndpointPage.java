/*
 * Shows one MSGP endpoint as an entity page whose data panel is an MSGPEndpointPanel sharing the
 * page's value cache. An optional test connection action, set from outside, is handed to the panel
 * when the panel is created. The panel's bound properties are bound to the page model at that same
 * point.
 */
package org.alrania.integration.client.ui.connector.msgp.endpoint.page;

import com.google.common.base.Optional;

import javax.swing.Action;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.connector.MSGPEndpoint;

public final class MSGPEndpointPage extends IntegrationEntityPage {

	private Optional<Action> testConnectionAction = Optional.absent();
	private final ValueCache<MSGPEndpoint> valueCache;
	
	public MSGPEndpointPage(final MSGPEndpoint endpoint, final ValueCache<MSGPEndpoint> valueCache) {
		super(new IntegrationEntityPageModel(endpoint));
		
		this.valueCache = valueCache;
	}

	@Override
	public MSGPEndpoint getObject() {
		return (MSGPEndpoint) super.getObject();
	}
	
	@Override
	protected IntegrationEntityPanel createDataPanel() {
		final MSGPEndpointPanel panel = new MSGPEndpointPanel(getWindow(), getObject(), valueCache);
		// The action must be set before this method runs; a later setTestConnectionAction does not
		// reach a panel that already exists.
		if (testConnectionAction.isPresent()) {
			panel.setTestConnectionAction(testConnectionAction.get());
		}

		getPageModel().bindProperties(panel.getBoundProperties());
		
		return panel;
	}
	
	public void setTestConnectionAction(final Action action) {
		this.testConnectionAction = Optional.of(action);
	}
}
