/*
 * Edits an MSGP endpoint's connection parameters in a data panel built around an
 * MSGPEndpointParametersPanel, which holds the MSGP extra fields and no port field. The
 * constructor loads the endpoint's current parameters, registers the fields for change tracking
 * and installs auto-completion. display builds the titled toolbar layout, and applying writes the
 * form back to the endpoint and to the shared value cache. dispose releases the completers.
 */
package org.alrania.integration.client.ui.connector.msgp.endpoint.page;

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
import org.alrania.integration.data.connector.MSGPEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class MSGPEndpointPanel extends IntegrationEntityPanel {

	private Optional<Action> testConnection = Optional.absent();
	private final MSGPEndpointParametersPanel parametersPanel = new MSGPEndpointParametersPanel();
	private final ValueCache<MSGPEndpoint> valueCache;
	
	public MSGPEndpointPanel(final ApplicationWindow window,
			final MSGPEndpoint connector,
			final ValueCache<MSGPEndpoint> valueCache) {
		super(window, connector);
		
		this.valueCache = valueCache;
		// The additional panel must be set before setParameters, registerAsChangeSource and
		// installAutoCompletion, because each of them delegates to it; without it, those calls
		// would reach the empty default panel.
		parametersPanel.setAdditionalParametersPanel(new AdditionalMSGPParamsPanel());
		parametersPanel.setIncludePortField(false);
		final EndpointParameters parameters = connector.getConnectionParameters();
		parametersPanel.setParameters(parameters);
		parametersPanel.registerAsChangeSource(this);
		parametersPanel.installAutoCompletion(valueCache);
	}

	public void setTestConnectionAction(final Action action) {
		testConnection = Optional.of(action);
	}
	
	@Override
	public void display() {
		super.display();
		
		doLayout();
	}
	
	private void doLayout() {
		final JPanel invisible = InvisiblePanel.of(parametersPanel);
		UiUtils.setOpaqueRecursivelySkipDefaults(invisible, false);
		final TitledToolbar toolbar = new TitledToolbar(invisible, "Connection Parameters");
		StyleSheet.configureTitledToolbar(toolbar);
		
		// The test button appears only if setTestConnectionAction ran before display builds the
		// layout.
		if (testConnection.isPresent()) {
			toolbar.addButton(new KongaButton(testConnection.get()).setUseSmallActionIcon(true));
		}
		
		final IntegrationDataPanel.Layout layout = getDefaultLayout();
		layout.add(toolbar);
		layout.glue();
	}
	
	@Override
	protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
		final MSGPEndpoint connector = (MSGPEndpoint) getDisplayedObject();
		// getEndpointParameters throws on a blank host before the endpoint is touched, so a failed
		// apply leaves the endpoint unchanged.
		connector.setConnectionParameters(parametersPanel.getEndpointParameters());
		// Refreshing the cache with just this endpoint makes its new values available to
		// auto-completion without rescanning the project.
		valueCache.update(Collections.singleton(connector));
	}
	
	public ImmutableList<BoundProperty> getBoundProperties() {
		return parametersPanel.getBoundProperties();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		parametersPanel.dispose();
	}
}
