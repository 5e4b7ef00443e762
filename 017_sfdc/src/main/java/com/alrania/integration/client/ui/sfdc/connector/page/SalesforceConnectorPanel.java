/*
 * Shows a form for a connector's server host, login credentials and sandbox flag. The form is
 * filled from the connector, and on apply it writes them back as an OrgIdentifier using the
 * default API version. When the page has no name field, apply names the connector from the
 * credentials, and after every apply the value cache is refreshed. Two listeners keep host and
 * sandbox in step: editing the host clears the sandbox box, and ticking the box switches the host
 * field's sandbox mode. Each listener raises the other's blocked flag while it makes its change,
 * so the two cannot trigger each other in a loop.
 */
package com.alrania.integration.client.ui.sfdc.connector.page;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.sfdc.LoginCredentialsUi;
import com.alrania.integration.client.ui.sfdc.ServerHostField;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.event.DocumentEvent;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.PropertyValueHistory;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceVersion;
import org.alrania.integration.salesforce.ServerHost;
import org.alrania.ui.Size;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.util.focus.TextComponentFocusTraversal;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Panel to enter Salesforce information.
 * 
 * 
 */
public final class SalesforceConnectorPanel extends IntegrationEntityPanel {

	/**
	 * Created at field initialisation because each listener reads and writes the other's blocked
	 * flag through the outer instance.
	 */
	private final ServerHostListener serverHostListener = new ServerHostListener();
	private final SandboxListener sandboxListener = new SandboxListener();

	private final ServerHostField serverHostField;
	private final LoginCredentialsUi credentialsUi;
	private final CheckBoxInputField sandboxCheckBox;
	private Action testConnectionAction;
	private ValueCache<SalesforceConnector> cache;

	public SalesforceConnectorPanel(ApplicationWindow window, SalesforceConnector connector) {
		super(window, connector);
		Size.Columns columnLimit = Size.columns(30);
		serverHostField = new ServerHostField("Server &host:", columnLimit);
		credentialsUi = new LoginCredentialsUi(columnLimit);
		sandboxCheckBox = createSandboxCheckBox();
		// Initial values are loaded before the listeners are attached. This way, filling the host
		// field cannot fire the host listener and clear the sandbox box that was just restored.
		setInitialValues(connector);
		serverHostField.addDocumentListener(serverHostListener);
		sandboxCheckBox.getInputComponent().addItemListener(sandboxListener);
		addInputFields();
	}

	private CheckBoxInputField createSandboxCheckBox() {
		KongaCheckBox cb = new KongaCheckBox("Sandbo&x");
		return new CheckBoxInputField("Sandbox", cb);
	}

	private void setInitialValues(SalesforceConnector connector) {
		LoginCredentials loginCredentials = connector.getLoginCredentials();

		// With no stored credentials, the credential fields and sandbox box keep their defaults,
		// while the host is still set.
		if (loginCredentials != null) {
			credentialsUi.setCredentials(loginCredentials);
			sandboxCheckBox.setSelected(loginCredentials.sandbox);
		}

		serverHostField.setValue(connector.getServerHost());
	}

	private void addInputFields() {
		serverHostField.setParent(this);

		credentialsUi.addToInputPanel(this);

		addInputField(sandboxCheckBox);
	}

	public SalesforceConnector getDisplayedObject() {
		return (SalesforceConnector) super.getDisplayedObject();
	}

	public void setCache(ValueCache<SalesforceConnector> cache) {
		// A null cache is rejected with NullPointerException. The two histories draw on the cached
		// connectors' "server_host" and "user_name" values for autocompletion.
		this.cache = Preconditions.checkNotNull(cache, "cache");
		StringValueHistory historyForServerHosts = PropertyValueHistory.of(cache,
				"server_host");
		serverHostField.installUsernameAutoCompletion(historyForServerHosts);
		StringValueHistory historyForUsernames = PropertyValueHistory.of(cache,
				"user_name");
		credentialsUi.installUsernameAutoCompletion(historyForUsernames);
	}

	public void setTestConnectionAction(Action testConnectionAction) {
		this.testConnectionAction = testConnectionAction;
	}

	protected void applyOtherPropertiesThanTheName() {
		SalesforceConnector connector = getDisplayedObject();
		// Null when no user name is entered, so the OrgIdentifier is then built without
		// credentials.
		LoginCredentials credentials = getCredentials();
		connector.setOrgIdentifier(new OrgIdentifier(serverHostField.getValue(),
				SalesforceVersion.DEFAULT_VERSION, credentials));
		// The name is derived from the credentials only when the page shows no name field of its
		// own.
		if (!isNameFieldIncluded()) {
			setNameFromCredentials(credentials);
		}
		updateCache(connector);
	}

	private void setNameFromCredentials(LoginCredentials credentials) {
		String namePrefix = constructName(credentials);
		IntegrationEntity entity = getDisplayedObject();
		// The credential-based prefix is passed to EntityUtils.getAvailableName, and its result
		// becomes the entity's name.
		entity.setName(EntityUtils.getAvailableName(entity, namePrefix));
	}

	private static String constructName(LoginCredentials credentials) {
		String username = credentials == null ? null : credentials.username;
		// For example, user name "ops" with sandbox ticked gives "ops (Sandbox)". A blank or
		// missing user name without sandbox gives "[No Name]".
		String nameWithoutSuffix = StringUtils.isBlank(username) ? "[No Name]" : username;
		String sandbox = credentials != null && credentials.sandbox ? " (Sandbox)" : "";
		return nameWithoutSuffix + sandbox;
	}

	private void updateCache(SalesforceConnector connector) {
		if (cache != null) {
			// The cache gets just the edited connector, after its new org identifier and name have
			// been set.
			cache.update(Collections.singleton(connector));
		}
	}

	private LoginCredentials getCredentials() {
		boolean sandbox = isSandbox();
		// The sandbox flag is read from the box at call time and folded into the credentials.
		return credentialsUi.hasUserName() ? credentialsUi.getCredentials(sandbox) : null;
	}

	private boolean isSandbox() {
		return sandboxCheckBox.isSelected();
	}

	/**
	 * Builds the same identifier as apply, but leaves the displayed connector unchanged.
	 */
	public OrgIdentifier getOrgIdentifier() {
		ServerHost serverHost = serverHostField.getValue();
		SalesforceVersion salesforceVersion = SalesforceVersion.DEFAULT_VERSION;
		LoginCredentials credentials = getCredentials();
		return new OrgIdentifier(serverHost, salesforceVersion, credentials);
	}

	public void dispose() {
		super.dispose();
		serverHostField.dispose();
		credentialsUi.dispose();
	}

	public void display() {
		super.display();
		// The grid is rebuilt on each display, from the current connector and the test action set
		// at that point.
		doLayout();
	}

	private void doLayout() {
		NColumnPanel panel = emptyThreeColumnGrid();

		// The sandbox box shares the host row, in the non-stretching third column.
		panel.addRow(serverHostField.getLabel(), serverHostField.getInputComponent(),
				sandboxCheckBox.getInputComponent());

		SalesforceVersion salesforceVersion = getDisplayedObject().getSalesforceVersion();
		// The version shown is the connector's own, not the default version that apply writes.
		panel.addRow("API version:", salesforceVersion.getId(), null);

		credentialsUi.layoutIn(panel);

		// test connection button:
		KongaButton testConnection = new KongaButton(testConnectionAction);
		testConnection.setUseMediumActionIcon(true);
		panel.addRow(null, InvisiblePanel.of(testConnection), null);

		IntegrationDataPanel.Layout defaultLayout = getDefaultLayout();
		defaultLayout.add(panel);
		defaultLayout.glue();
	}

	private NColumnPanel emptyThreeColumnGrid() {
		NColumnPanel panel = new NColumnPanel(3);
		// Only the middle (input) column takes extra width, and only it fills horizontally.
		panel.setXWeights(new double[] { 0, 1, 0 });
		panel.setYWeights(new double[] { 0, 0, 0 });
		panel.setFills(new GridBagLayoutPanel.Fill[] { GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL,
				GridBagLayoutPanel.Fill.NONE });
		// Each cell gets 10 pixels below and 5 to the right.
		panel.setInsets(new Insets(0, 0, 10, 5));
		panel.setOpaque(false, false);
		panel.container().setFocusTraversalPolicyProvider(true);
		// Tab order within the grid comes from this policy rather than from the enclosing
		// container.
		panel.container().setFocusTraversalPolicy(new TextComponentFocusTraversal());
		return panel;
	}

	public void setInitialFocus() {
		credentialsUi.requestFocus();
	}

	/**
	 * Only the host and credential controls are bound. The sandbox box is not in this list.
	 */
	public Iterable<BoundProperty> getBoundPropertyControls() {
		return new ImmutableList.Builder<BoundProperty>().add(serverHostField.asBoundProperty())
				.addAll(credentialsUi.getBoundProperties()).build();
	}

	private class ServerHostListener extends DocumentContentChangeListener {

		public boolean blocked;

		@Override
		public void contentChanged(DocumentEvent event) {
			if (!blocked) {
				// Clearing the box in code would otherwise fire SandboxListener and switch the
				// host field's mode, rewriting the host the user is typing.
				sandboxListener.blocked = true;
				sandboxCheckBox.setSelected(false);
				sandboxListener.blocked = false;
			}
		}
	}

	private class SandboxListener implements ItemListener {

		public boolean blocked;

		@Override
		public void itemStateChanged(ItemEvent event) {
			if (blocked) {
				// blocked by ServerHost case
				return;
			}
			// setUseSandbox may change the host field's content. Blocking stops that change from
			// clearing the box the user just ticked.
			serverHostListener.blocked = true;
			serverHostField.setUseSandbox(isSandbox());
			serverHostListener.blocked = false;
		}
	}
}
