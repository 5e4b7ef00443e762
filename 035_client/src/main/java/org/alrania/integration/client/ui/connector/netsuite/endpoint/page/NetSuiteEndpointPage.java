/*
 * Shows one NetSuite endpoint in an entity page whose data panel is a NetSuiteEndpointPanel.
 * createDataPanel hands that panel any test-connection action that is already set, then binds the
 * panel's bound properties to the page model. The account and WSDL URL getters read the values
 * currently typed into that panel, not the saved endpoint.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint.page;

import com.google.common.base.Optional;

import javax.swing.Action;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.data.connector.NetSuiteEndpoint;

/**
 * A page for NetSuite endpoint connection set up and modification.
 */
public final class NetSuiteEndpointPage extends IntegrationEntityPage {
	/**
	 * Stays absent until setTestConnectionAction is called. It reaches the data panel only if it
	 * is set before createDataPanel runs.
	 */
	private Optional<Action> testConnectionAction = Optional.absent();
	private final ValueCache<NetSuiteEndpoint> valueCache;

	public NetSuiteEndpointPage(
			final NetSuiteEndpoint endpoint,
			final ValueCache<NetSuiteEndpoint> valueCache) {
		super(new IntegrationEntityPageModel(endpoint));

		this.valueCache = valueCache;
	}

	@Override
	public NetSuiteEndpoint getObject() {
		// The constructor passes a NetSuiteEndpoint to the page model, and this cast relies on
		// that.
		return (NetSuiteEndpoint)super.getObject();
	}

	@Override
	protected IntegrationEntityPanel createDataPanel() {
		final NetSuiteEndpointPanel result =
			new NetSuiteEndpointPanel(getWindow(), getObject(), valueCache);

		if (testConnectionAction.isPresent()) {
			result.setTestConnectionAction(testConnectionAction.get());
		}

		// Binding happens on each newly created panel, so the page model tracks that panel's
		// fields.
		getPageModel().bindProperties(result.getBoundProperties());

		return result;
	}

	public void setTestConnectionAction(final Action action) {
		testConnectionAction = Optional.of(action);
	}

	private NetSuiteEndpointPanel getNetSuiteEndpointPanel() {
		// Assumes the details panel is the one built by createDataPanel.
		return (NetSuiteEndpointPanel)getDetailsPanel();
	}

	public String getNewAccount() {
		return getNetSuiteEndpointPanel().getNewAccount();
	}

	public String getNewWsdlDownloadUrl() {
		return getNetSuiteEndpointPanel().getNewWsdlDownloadUrl();
	}
}
