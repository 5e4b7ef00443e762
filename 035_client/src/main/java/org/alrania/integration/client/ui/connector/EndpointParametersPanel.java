/*
 * Edits a connector endpoint's connection settings: host, an optional port, user, password and
 * fields from a connector plugin. setParameters fills the fields, getEndpointParameters checks
 * them and builds EndpointParameters, and getBoundProperties exposes the same fields by property
 * name. The plugin and the port flag are read when the panel is registered, laid out or read, so
 * set them before registerAsChangeSource and decorate. Completion helpers installed from a value
 * cache are released together by dispose.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Properties;

import org.alrania.application.ui.widget.DefaultPortDefiner;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.LoginNameField;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.Password;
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

/**
 * Panel for entering connector endpoint parameters.
 * Contains {@link InputField}s that let the user enter the parameters.
 * These fields are exposed as bound properties via {@link #getBoundProperties()}.
 */
public final class EndpointParametersPanel implements UiProvider {

	private final TextInputField2 hostField;
	private final DefaultPortDefiner portField = new DefaultPortDefiner();
	private final LoginNameField userField = new LoginNameField(true);
	private final PasswordField passwordField = new PasswordField();
	/**
	 * This collects the disposables created in installAutoCompletion so that dispose can release
	 * them all at once.
	 */
	private final DisposableCollection autoCompleters = new DisposableCollection();
	
	/**
	 * The panel starts with a plugin that does nothing, so every method can delegate to
	 * additionalParamsPanel without a null check.
	 */
	private AdditionalParametersPanel additionalParamsPanel = new EmptyAdditionalParamsPanel();
	private boolean includePortField = true;
	
	/**
	 * Initializes a new instance with the host field being named Host.
	 */
	public EndpointParametersPanel() {
		this("&Host");
	}
	
	/**
	 * Initializes a new instance with a given label for the host field.
	 */
	public EndpointParametersPanel(String hostLabelMnemonicText) {
		hostField = InputFieldFactory.getNonEmptyTextInputField(
			"Host", 
			KongaLabel.withMnemonic(hostLabelMnemonicText), 
			30);
		
		hostField.setAutoTrim(true);
	}

	/**
	 * Sets a plugin for additional connection parameter fields. For example, this could
	 * be an additional parameters panel from a connector plugin for fields specific to the connector.
	 */
	public void setAdditionalParametersPanel(AdditionalParametersPanel panel) {
		// A null panel is rejected here, but a plugin swapped in after registration or layout is
		// not registered or laid out again.
		additionalParamsPanel = Preconditions.checkNotNull(panel);
	}
	
	/**
	 * Registers all the {@link InputField}s of this panel.
	 */
	public void registerAsChangeSource(InputPanel panel) {
		panel.addInputField(hostField, hostField, hostField);
		portField.registerAsChangeSource(panel);
		userField.registerAsChangeSource(panel);
		passwordField.registerAsChangeSource(panel);
		// The plugin registers its own fields, so edits in connector-specific fields also reach
		// the input panel.
		additionalParamsPanel.registerAsChangeSource(panel);
	}

	/**
	 * Set whether to include or exclude the port field from the ui.
	 * @param includePortField whether to include the port field
	 */
	public void setIncludePortField(boolean includePortField)
	{
		this.includePortField = includePortField;
	}

	/**
	 * The given parameters will be offered for editing.
	 */
	public void setParameters(EndpointParameters params) {
		// A null parameter set resets the fields: empty host and user, the default port and no
		// password, and the plugin is given null to clear its own fields.
		if (params == null) {
			hostField.setValue("");
			portField.setPort(Port.DEFAULT);
			userField.setLoginName("");
			passwordField.setPassword(Optional.<Password>absent());
			additionalParamsPanel.setParameters(null);
		}
		else {
			hostField.setValue(params.getServer().getHost());
			portField.setPort(params.getServer().getPort());
			userField.setLoginName(params.getUserCredentials().getUsername());
			passwordField.setPassword(params.getUserCredentials().getPassword());
			additionalParamsPanel.setParameters(params.getAdditionalParams());
		}
	}
	
	public EndpointParameters getEndpointParameters()
			throws IntegrationDataPanelException
	{
		// The checks run in order (host, then port, then user), and the first failure throws with
		// a message for the user.
		String host = hostField.getValue();
		if (host.isEmpty())
			throw new IntegrationDataPanelException("Must provide a host name.");
		
		Port port = getPort();
		ServerParams serverParams = new ServerParams(host, port);
		
		String user = userField.getLoginName();
		if (user.isEmpty())
			throw new IntegrationDataPanelException("Must provide a user name");
		
		// An absent password becomes null, so only the host and the user name are required.
		Password password = passwordField.getPassword().orNull();
		UserCredentials userCredentials = new UserCredentials(user, password);
		
		Properties addnParams = additionalParamsPanel.getParameters();
		
		return new EndpointParameters(serverParams, userCredentials, addnParams);
	}

	private Port getPort() throws IntegrationDataPanelException {
		Port port = Port.DEFAULT;
		// When the port field is excluded, its contents are ignored and Port.DEFAULT is always
		// used.
		if (includePortField) {
			port	 = portField.getPort();
			if (port == Port.INVALID)
				throw new IntegrationDataPanelException("Invalid port number.");
		}
		return port;
	}
	
	/**
	 * The order is host, user, password, then the plugin's properties. The port has no bound
	 * property.
	 */
	public ImmutableList<BoundProperty> getBoundProperties() {
		return new ImmutableList.Builder<BoundProperty>()
			.add(BoundPropertyFactory.textProperty("host", hostField))
			.add(BoundPropertyFactory.textProperty("user", userField.asInputField()))
			.add(passwordField.asBoundProperty())
			.addAll(additionalParamsPanel.getBoundProperties())
			.build();
	}
	
	@Override
	public void decorate(UiCanvas ui) {
		// The three columns hold the label, the input and an optional right-hand component, and
		// only the input column takes extra width (weight 1.0).
		NColumnPanel layout = new NColumnPanel(3);
		layout.setHGap(5);
		layout.setAnchors(
			GridBagLayoutPanel.Anchor.EAST,
			GridBagLayoutPanel.Anchor.WEST,
			GridBagLayoutPanel.Anchor.WEST);
		layout.setWeights(0, 0.0, 0.0).setWeights(1, 1.0, 0.0).setWeights(2, 0.0, 0.0);
		layout.setFills(
			GridBagLayoutPanel.Fill.NONE,
			GridBagLayoutPanel.Fill.HORIZONTAL,
			GridBagLayoutPanel.Fill.HORIZONTAL);
		
		// host and port
		addToLayout(layout, hostField, null);
		// The port row has no label and sits under the host input.
		if (includePortField)
			layout.addRow(null, InvisiblePanel.of(portField), null);
		
		// user and password
		addToLayout(layout, userField.asInputField(), passwordField.getUi());
		
		// additional params
		additionalParamsPanel.layoutIn(layout);
		
		layout.decorate(ui);
	}
	
	private void addToLayout(NColumnPanel layout, InputField input, Object rightComponent) {
		layout.addRow(input.getLabel(), input.getInputComponent(), rightComponent);
	}
	
	@Override
	public void requestFocus() {
		hostField.requestFocus();
	}

	/**
	 * @param cache the cache used to get historic entries for completing the host, user and additional fields
	 */
	public void installAutoCompletion(ValueCache<? extends ConnectorEndpoint> cache) {
		// The history keys "host" and "user" must match the property names used in
		// getBoundProperties so that completion draws on the same values.
		StringValueHistory hostHistory = PropertyValueHistory.of(cache, "host");
		autoCompleters.add(new TextFieldCompletionSupport(
			hostField.getInputComponent(), 
			hostHistory));
		
		StringValueHistory userHistory = PropertyValueHistory.of(cache, "user");
		// The user field installs its own completion, and that completion is not added to
		// autoCompleters.
		userField.installAutoCompletion(userHistory);
		
		autoCompleters.add(additionalParamsPanel.installAutoCompletion(cache));
	}
	
	public void dispose() {
		autoCompleters.dispose();
	}
	
	/**
	 * This is a no-op plugin. getParameters returns a new empty Properties, so
	 * getEndpointParameters never gets null from it.
	 */
	private static class EmptyAdditionalParamsPanel implements AdditionalParametersPanel {
		@Override
		public Properties getParameters() {
			return new Properties();
		}

		@Override
		public void setParameters(Properties params) {
			// do nothing
		}

		@Override
		public void layoutIn(NColumnPanel layout) {
			// do nothing
		}

		@Override
		public void registerAsChangeSource(InputPanel panel) {
			// do nothing
		}

		@Override
		public ImmutableList<BoundProperty> getBoundProperties() {
			return ImmutableList.of();
		}

		@Override
		public Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> cache) {
			// Disposables.NULL lets installAutoCompletion add the result to autoCompleters without
			// a special case.
			return Disposables.NULL;
		}
	}
}
