/*
 * Builds a server connection form from a required host field, an optional port field, and a
 * pluggable AdditionalParametersPanel for connector-specific values, which defaults to a panel
 * with no fields. setParameters fills the form from EndpointParameters, and getEndpointParameters
 * validates the form and builds a new EndpointParameters. The other methods pass layout, change
 * tracking, bound properties and auto-completion through to the host field, the port field and the
 * additional panel. Auto-completers are collected so that dispose removes them together.
 */
package org.alrania.integration.client.ui.connector.msgp.endpoint.page;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Properties;

import javax.annotation.Nullable;

import org.alrania.application.ui.widget.DefaultPortDefiner;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.AdditionalParametersPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.binding.ui.PropertyValueHistory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.ServerParams;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.system.Disposables;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.net.Port;

public final class MSGPEndpointParametersPanel implements UiProvider {

	private final TextInputField2 hostField;
	private final DefaultPortDefiner portField = new DefaultPortDefiner();
	private final DisposableCollection autoCompleters = new DisposableCollection();
	private AdditionalParametersPanel additionalParamsPanel = new EmptyAdditionalParamsPanel();
	/**
	 * When false, the port row is not laid out and getPort returns Port.DEFAULT without reading
	 * the field.
	 */
	private boolean includePortField = true;
	
	public MSGPEndpointParametersPanel() {
		hostField = InputFieldFactory.getNonEmptyTextInputField("Server Name", KongaLabel.withMnemonic("&Server Name"), 30);
		hostField.setAutoTrim(true);
	}
	
	public void setAdditionalParametersPanel(final AdditionalParametersPanel panel) {
		// Rejects null, so later delegation always has a panel to call.
		additionalParamsPanel = Preconditions.checkNotNull(panel);
	}
	
	public void registerAsChangeSource(final InputPanel panel) {
		panel.addInputField(hostField, hostField, hostField);
		portField.registerAsChangeSource(panel);
		additionalParamsPanel.registerAsChangeSource(panel);
	}
	
	public void setIncludePortField(final boolean include) {
		includePortField = include;
	}
	
	public void setParameters(final @Nullable EndpointParameters params) {
		if (params == null) {
			// With no parameters the form shows a blank host and the default port, and null is
			// passed on so the additional panel can apply its own defaults.
			hostField.setValue("");
			portField.setPort(Port.DEFAULT);
			
			additionalParamsPanel.setParameters(null);
		}
		else {
			hostField.setValue(params.getServer().getHost());
			portField.setPort(params.getServer().getPort());
			
			additionalParamsPanel.setParameters(params.getAdditionalParams());
		}
	}	

	public EndpointParameters getEndpointParameters() throws IntegrationDataPanelException {
		final String host = hostField.getValue();
		if (host.isEmpty()) {
			throw new IntegrationDataPanelException("Must provide a host name.");
		}
		
		final Port port = getPort();
		final ServerParams server = new ServerParams(host, port);
		// The form has no credential fields, so only a username-only credential is built.
		final UserCredentials credentials = UserCredentials.usernameOnly("");
		final Properties additionalParameters = additionalParamsPanel.getParameters();
		
		return new EndpointParameters(server, credentials, additionalParameters);
	}
	
	private Port getPort() throws IntegrationDataPanelException {
		Port port = Port.DEFAULT;
		if (includePortField) {
			port = portField.getPort();
			// A Port.INVALID from the field becomes a user-facing error instead of being stored.
			if (port == Port.INVALID) {
				throw new IntegrationDataPanelException("Invalid port number.");
			}
		}
		return port;
	}
	
	public ImmutableList<BoundProperty> getBoundProperties() {
		// Only the host and the additional panel's values are bound; the key host matches the one
		// used for auto-completion.
		return new ImmutableList.Builder<BoundProperty>()
				.add(BoundPropertyFactory.textProperty("host", hostField))
				.addAll(additionalParamsPanel.getBoundProperties())
				.build();
	}
	
	@Override
	public void decorate(final UiCanvas canvas) {
		// Three columns: labels anchored east with no fill, then inputs and a per-row options
		// column, both anchored west and filled horizontally. The weights give any extra width to
		// the input column.
		final NColumnPanel layout = new NColumnPanel(3);
		layout.setHGap(5);
		layout.setAnchors(GridBagLayoutPanel.Anchor.EAST, GridBagLayoutPanel.Anchor.WEST,
				GridBagLayoutPanel.Anchor.WEST);
		layout.setWeights(0, 0.0, 0.0).setWeights(1, 1.0, 0.0).setWeights(2, 0.0, 0.0);
		layout.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL,
				GridBagLayoutPanel.Fill.HORIZONTAL);
		
		addToLayout(layout, hostField, null);
		if (includePortField) {
			// The port definer sits in the input column and has no label of its own.
			layout.addRow(null, InvisiblePanel.of(portField), null);
		}
		// Additional rows follow host and port in the same grid, so their columns line up.
		additionalParamsPanel.layoutIn(layout);

		layout.decorate(canvas);
	}
	
	private void addToLayout(final NColumnPanel layout, final InputField field, final Object options) {
		layout.addRow(field.getLabel(), field.getInputComponent(), options);
	}
	
	@Override
	public void requestFocus() {
		hostField.requestFocus();
	}
	
	public void installAutoCompletion(final ValueCache<? extends ConnectorEndpoint> valueCache) {
		// Completion offers the host values of the endpoints held in the value cache.
		final StringValueHistory values = PropertyValueHistory.of(valueCache, "host");
		autoCompleters.add(new TextFieldCompletionSupport(hostField.getInputComponent(), values));
		// The additional panel's completers join the same collection, so one dispose removes all
		// of them.
		autoCompleters.add(additionalParamsPanel.installAutoCompletion(valueCache));
	}

	public void dispose() {
		autoCompleters.dispose();
	}
	
	/**
	 * Null-object default: it yields no extra parameters, lays out and binds nothing, and returns
	 * Disposables.NULL, so the panel works for connectors without extra fields.
	 */
	private static class EmptyAdditionalParamsPanel implements AdditionalParametersPanel {

		public Properties getParameters() {
			return new Properties();
		}

		public void setParameters(final @Nullable Properties params) {}

		public void layoutIn(final NColumnPanel layout) {}

		public void registerAsChangeSource(final InputPanel panel) {}

		public ImmutableList<BoundProperty> getBoundProperties() {
			return ImmutableList.of();
		}

		public Disposable installAutoCompletion(final ValueCache<? extends ConnectorEndpoint> valueCache) {
			return Disposables.NULL;
		}
		
	}
}
