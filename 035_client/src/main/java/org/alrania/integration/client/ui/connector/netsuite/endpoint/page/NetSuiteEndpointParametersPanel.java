/*
 * Edits an endpoint's connection settings as an EndpointParameters value: server host and port,
 * user credentials, and a bag of extra properties from a pluggable AdditionalParametersPanel.
 * setParameters spreads a value over the widgets, and getEndpointParameters validates the widgets
 * and assembles a new value. registerAsChangeSource, setParameters, getBoundProperties,
 * installAutoCompletion and decorate each handle the fixed fields and then forward to the
 * additional panel. Those calls reach whichever additional panel is set at that moment, so
 * setAdditionalParametersPanel must come first; until then a no-op implementation is used.
 * Completion helpers collected here live until dispose.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint.page;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Properties;

import org.alrania.application.ui.widget.DefaultPortDefiner;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.LoginNameField;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.AdditionalParametersPanel;
import org.alrania.integration.client.ui.connector.PasswordField;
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
import org.alrania.util.net.Port;

/**
 * Panel for user to enter settings on how to connect to a connector endpoint.
 */
public final class NetSuiteEndpointParametersPanel implements UiProvider {
	private final TextInputField2 hostField;
	private final DefaultPortDefiner portField = new DefaultPortDefiner();
	private final LoginNameField userField = new LoginNameField(true, "Account", "&Account");
	private final PasswordField passwordField = new PasswordField();
	/**
	 * Collects the completion helpers added by installAutoCompletion so that dispose releases them
	 * together.
	 */
	private final DisposableCollection autoCompleters = new DisposableCollection();
	/**
	 * Never null, because the setter rejects null and the default does nothing, so every method
	 * can forward to it without a check.
	 */
	private AdditionalParametersPanel additionalParamsPanel = new EmptyAdditionalParamsPanel();
	/**
	 * When false, getPort never reads the port field and returns Port.DEFAULT.
	 */
	private boolean includePortField = true;

	public NetSuiteEndpointParametersPanel() {
		hostField = InputFieldFactory.getNonEmptyTextInputField(
				"Server Name",
				KongaLabel.withMnemonic("&Server Name"), 30);
		hostField.setAutoTrim(true);
	}

	public void setAdditionalParametersPanel(final AdditionalParametersPanel panel) {
		// Throws NullPointerException on null.
		additionalParamsPanel = Preconditions.checkNotNull(panel);
	}

	public void registerAsChangeSource(final InputPanel panel) {
		panel.addInputField(hostField, hostField, hostField);
		portField.registerAsChangeSource(panel);
		userField.registerAsChangeSource(panel);
		passwordField.registerAsChangeSource(panel);
		additionalParamsPanel.registerAsChangeSource(panel);
	}

	public void setIncludePortField(final boolean includePort) {
		includePortField = includePort;
	}

	public void setParameters(final EndpointParameters parameters) {
		// A null value clears the text fields, selects the default port, clears the password and
		// passes null on to the additional panel.
		if (parameters == null) {
			hostField.setValue("");
			portField.setPort(Port.DEFAULT);
			userField.setLoginName("");
			passwordField.setPassword(Optional.<Password>absent());
			additionalParamsPanel.setParameters(null);
		} else {
			hostField.setValue(parameters.getServer().getHost());
			portField.setPort(parameters.getServer().getPort());
			userField.setLoginName(parameters.getUserCredentials().getUsername());
			// The credentials hand over the password already wrapped as an Optional, so an absent
			// password clears the field.
			passwordField.setPassword(parameters.getUserCredentials().getPassword());
			additionalParamsPanel.setParameters(parameters.getAdditionalParams());
		}
	}

	/**
	 * Can throw IntegrationDataPanelException for a bad port (only when the port field is
	 * included) or for an empty account name.
	 */
	public EndpointParameters getEndpointParameters()
			throws IntegrationDataPanelException {
		// A fixed placeholder is used as the host name.
		// Note: here we ignore what the user might have entered as the host name!
		hostField.getValue();
		final String hostName = "test";

		// The port is checked before the account, so with both an invalid port and an empty
		// account only the port error is reported.
		final Port port = getPort();

		final ServerParams server = new ServerParams(hostName, port);

		final String user = userField.getLoginName();
		if (user.isEmpty()) {
			throw new IntegrationDataPanelException("Must provide a user name");
		}

		// An absent password becomes null inside the credentials.
		final UserCredentials credentials = new UserCredentials(user, passwordField.getPassword().orNull());
		final Properties additionalParams = additionalParamsPanel.getParameters();

		return new EndpointParameters(server, credentials, additionalParams);
	}

	/**
	 * For example, with includePortField false, an invalid entry in the port field is never read
	 * and Port.DEFAULT is returned. With it true, Port.INVALID raises the error.
	 */
	private Port getPort() throws IntegrationDataPanelException {
		Port port = Port.DEFAULT;

		if (includePortField) {
			port = portField.getPort();
			if (port == Port.INVALID) {
				throw new IntegrationDataPanelException("Invalid port number.");
			}
		}

		return port;
	}

	/**
	 * Host, user and password come first, then whatever the additional panel contributes; no port
	 * property is bound.
	 */
	public ImmutableList<BoundProperty> getBoundProperties() {
		final ImmutableList.Builder<BoundProperty> builder = new ImmutableList.Builder<BoundProperty>();
		builder.add(BoundPropertyFactory.textProperty("host", hostField));
		builder.add(BoundPropertyFactory.textProperty("user", userField.asInputField()));
		builder.add(passwordField.asBoundProperty());

		builder.addAll(additionalParamsPanel.getBoundProperties());

		return builder.build();
	}

	@Override
	public void decorate(final UiCanvas canvas) {
		// Three columns: labels anchored east, inputs anchored west and filling horizontally, and
		// a third column for a trailing component such as the password UI. Only column 1 gets a
		// weight of 1.
		final NColumnPanel panel = new NColumnPanel(3);
		panel.setHGap(5);
		panel.setAnchors(GridBagLayoutPanel.Anchor.EAST, GridBagLayoutPanel.Anchor.WEST,
				GridBagLayoutPanel.Anchor.WEST);
		panel.setWeights(0, 0., 0.);
		panel.setWeights(1, 1., 0.);
		panel.setWeights(2, 0., 0.);
		panel.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL,
				GridBagLayoutPanel.Fill.HORIZONTAL);

		// The account row carries the password UI in its third column, so account and password
		// share one row, and the additional rows follow below it.
		addToLayout(panel, userField.asInputField(), passwordField.getUi());
		additionalParamsPanel.layoutIn(panel);

		panel.decorate(canvas);
	}

	private void addToLayout(final NColumnPanel panel, final InputField input, final Object alternate) {
		panel.addRow(input.getLabel(), input.getInputComponent(), alternate);
	}

	@Override
	public void requestFocus() {
		hostField.requestFocus();
	}

	public void installAutoCompletion(final ValueCache<? extends ConnectorEndpoint> valueCache) {
		final StringValueHistory hostValues = PropertyValueHistory.of(valueCache, "host");
		// Host completion is drawn from values stored under "host" in the cache, and account
		// completion from "user".
		autoCompleters.add(new TextFieldCompletionSupport(hostField.getInputComponent(), hostValues));

		final StringValueHistory login = PropertyValueHistory.of(valueCache, "user");
		userField.installAutoCompletion(login);

		// The additional panel's helpers are added as one disposable.
		autoCompleters.add(additionalParamsPanel.installAutoCompletion(valueCache));
	}

	public void dispose() {
		autoCompleters.dispose();
	}

	public String getNewAccount() {
		// Returns the account name as currently typed, not the value stored on the endpoint.
		return userField.getLoginName();
	}

	public String getNewWsdlDownloadUrl() {
		// Builds the whole additional bag to read one key. With the no-op panel the bag is empty,
		// so this returns null.
		return additionalParamsPanel.getParameters().getProperty("wsdldownloadurl");
	}

	/**
	 * Used when no other panel has been set. It adds no fields or rows, returns an empty bag and
	 * no bound properties, and gives back Disposables.NULL for completion.
	 */
	private static class EmptyAdditionalParamsPanel implements AdditionalParametersPanel {
		@Override
		public Properties getParameters() {
			return new Properties();
		}

		@Override
		public void setParameters(final Properties parameters) {
		}

		@Override
		public void layoutIn(final NColumnPanel panel) {
		}

		@Override
		public void registerAsChangeSource(final InputPanel panel) {
		}

		@Override
		public ImmutableList<BoundProperty> getBoundProperties() {
			return ImmutableList.of();
		}

		@Override
		public Disposable installAutoCompletion(
				final ValueCache<? extends ConnectorEndpoint> valueCache) {
			return Disposables.NULL;
		}
	}
}
