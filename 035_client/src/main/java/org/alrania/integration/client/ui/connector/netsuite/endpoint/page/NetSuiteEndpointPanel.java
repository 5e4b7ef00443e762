/*
 * Builds the editable view of one NetSuite endpoint. It wraps a NetSuiteEndpointParametersPanel
 * set up with the NetSuite additional fields and no port field. The constructor fills the fields
 * from the endpoint's stored connection parameters, registers them for change tracking and
 * installs auto-completion. display then lays them out under a "Passport" toolbar with an optional
 * test button. Applying writes the fields back to the endpoint and refreshes the shared value
 * cache, and dispose releases the completion helpers.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint.page;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Collections;

import javax.swing.Action;
import javax.swing.JPanel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Panel for taking input related to setting up or modifying a NetSuite endpoint connection.
 */
public final class NetSuiteEndpointPanel extends IntegrationEntityPanel {
	private Optional<Action> testConnection = Optional.absent();
	private final NetSuiteEndpointParametersPanel parametersPanel =
			new NetSuiteEndpointParametersPanel();
	private final ValueCache<NetSuiteEndpoint> valueCache;

	public NetSuiteEndpointPanel(
			final ApplicationWindow owner,
			final NetSuiteEndpoint endpoint,
			final ValueCache<NetSuiteEndpoint> valueCache) {
		super(owner, endpoint);

		this.valueCache = valueCache;
		// This must come before setParameters, registerAsChangeSource and installAutoCompletion,
		// so that those calls reach the NetSuite fields and not the no-op default panel.
		this.parametersPanel.setAdditionalParametersPanel(new AdditionalNetSuiteParamsPanel());
		// With the port field off, the built parameters always carry Port.DEFAULT.
		this.parametersPanel.setIncludePortField(false);

		final EndpointParameters endpointParameters = endpoint.getConnectionParameters();
		this.parametersPanel.setParameters(endpointParameters);

		this.parametersPanel.registerAsChangeSource(this);
		this.parametersPanel.installAutoCompletion(valueCache);
	}

	public void setTestConnectionAction(final Action action) {
		testConnection = Optional.of(action);
	}

	@Override
	public void display() {
		super.display();
		// Layout is built here, not in the constructor, so a test action set after construction
		// still gets its button.
		doLayout();
	}

	private void doLayout() {
		final JPanel innerPanel = InvisiblePanel.of(parametersPanel);
		UiUtils.setOpaqueRecursivelySkipDefaults(innerPanel, false);

		final TitledToolbar container =
				new TitledToolbar(innerPanel, "Passport");
		StyleSheet.configureTitledToolbar(container);

		if (testConnection.isPresent()) {
			// The button shares the action given by setTestConnectionAction, which the page config
			// marks as save-if-dirty.
			container.addButton(new KongaButton(testConnection.get()).setUseSmallActionIcon(true));
		}

		final IntegrationDataPanel.Layout layout = getDefaultLayout();
		layout.add(container);
		layout.glue();
	}

	@Override
	protected void applyOtherPropertiesThanTheName()
			throws IntegrationDataPanelException {
		// If getEndpointParameters throws, the endpoint keeps its old parameters and the cache is
		// not updated.
		final NetSuiteEndpoint endpoint = (NetSuiteEndpoint) getDisplayedObject();

		final EndpointParameters connectionParameters =
				this.parametersPanel.getEndpointParameters();
		endpoint.setConnectionParameters(connectionParameters);

		// Putting the edited endpoint into the cache makes its values available to the
		// auto-completion that reads from that cache.
		this.valueCache.update(Collections.singleton(endpoint));
	}

	public ImmutableList<BoundProperty> getBoundProperties() {
		return this.parametersPanel.getBoundProperties();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Releases the completion helpers that the constructor installed.
		this.parametersPanel.dispose();
	}

	public String getNewAccount() {
		return parametersPanel.getNewAccount();
	}

	public String getNewWsdlDownloadUrl() {
		return parametersPanel.getNewWsdlDownloadUrl();
	}
}
