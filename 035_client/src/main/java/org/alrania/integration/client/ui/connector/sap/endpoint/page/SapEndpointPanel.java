/*
 * Data panel that edits an SAP endpoint's connection parameters. It fills the generic parameter
 * panel, with the SAP fields added, from the endpoint at construction, then lays it out under a
 * titled toolbar when displayed. On apply it writes the edited parameters back into the endpoint
 * and adds the endpoint to the value cache, so its values show up as suggestions. dispose also
 * releases the auto-completion installed in the constructor.
 */
package org.alrania.integration.client.ui.connector.sap.endpoint.page;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Collections;

import javax.swing.Action;
import javax.swing.JPanel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.EndpointParametersPanel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.connector.SapEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class SapEndpointPanel extends IntegrationEntityPanel {

	/**
	 * Holds the generic endpoint fields plus the SAP fields set in the constructor, and owns their
	 * auto-completion.
	 */
	private final EndpointParametersPanel parametersPanel = new EndpointParametersPanel();
	private final ValueCache<SapEndpoint> cache;
	/**
	 * Read only when display lays out the panel, so it must be set before display is called.
	 */
	private Optional<Action> testConnection = Optional.absent();
	
	public SapEndpointPanel(ApplicationWindow appWin, SapEndpoint endpoint, ValueCache<SapEndpoint> valueCache) {
		super(appWin, endpoint);
		this.cache = valueCache;
		// Must be set before setParameters and registerAsChangeSource so that the SAP fields are
		// filled and watched as well.
		parametersPanel.setAdditionalParametersPanel(new AdditionalSapParamsPanel());
		EndpointParameters endpointParams = endpoint.getConnectionParameters();
		parametersPanel.setParameters(endpointParams);
		parametersPanel.registerAsChangeSource(this);
		// The cache is the one passed in by the page, shared with the other SAP endpoint pages.
		parametersPanel.installAutoCompletion(valueCache);
	}
	
	public void setTestConnectionAction(Action action) {
		testConnection = Optional.of(action);
	}

	@Override
	public void display() {
		super.display();
		// Layout waits until display because the optional test button can still be set after
		// construction.
		doLayout();
	}

	private void doLayout() {
		JPanel panel = InvisiblePanel.of(parametersPanel);
		// Makes the wrapped components see-through so the toolbar's style shows behind them.
		UiUtils.setOpaqueRecursivelySkipDefaults(panel, false);
		TitledToolbar toolbar = new TitledToolbar(panel, "Connection Parameters");
		StyleSheet.configureTitledToolbar(toolbar);

		// The small-icon button appears in the toolbar title only when the page supplied an
		// action.
		if (testConnection.isPresent()) {
			toolbar.addButton(new KongaButton(testConnection.get()).setUseSmallActionIcon(true));
		}

		IntegrationDataPanel.Layout layout = getDefaultLayout();
		layout.add(toolbar);
		// Glue takes up the rest of the space, keeping the toolbar at the top.
		layout.glue();
	}
	
	@Override
	protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
		SapEndpoint endpoint = (SapEndpoint) getDisplayedObject();
		// Replaces the endpoint's parameters with a new set built from the current field values.
		endpoint.setConnectionParameters(parametersPanel.getEndpointParameters());
		// Adds only this endpoint's current values to the cache, without reloading the project.
		cache.update(Collections.singleton(endpoint));
	}
	
	public ImmutableList<BoundProperty> getBoundProperties() {
		return parametersPanel.getBoundProperties();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Releases the auto-completion installed in the constructor along with the parameter
		// panel.
		parametersPanel.dispose();
	}
}
