/*
 * Holds the host, port, user, password and extra-parameter inputs for an endpoint and converts
 * between them and EndpointParameters. setParameters fills the fields, getEndpointParameters
 * validates them and builds a new value, and getBoundProperties exposes them for binding.
 * installAutoCompletion attaches value histories from a cache. The additional panel and port flag
 * should be set before the other calls, because they read those settings.
 */
package org.alrania.integration.client.ui.connector.ebs.endpoint.page;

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

public final class EBSEndpointParametersPanel implements UiProvider {
   
    /**
     * Created in the constructor because it needs the factory's label and width.
     */
    private final TextInputField2 hostField;
    private final DefaultPortDefiner portField = new DefaultPortDefiner();
    private final LoginNameField userField = new LoginNameField(true);
    private final PasswordField passwordField = new PasswordField();

    
    /**
     * Collects completion handles from installAutoCompletion; dispose releases them.
     */
    private final DisposableCollection autoCompleters = new DisposableCollection();
    
    /**
     * The no-op default means delegating calls never hit null, and the setter rejects null through
     * checkNotNull.
     */
    private AdditionalParametersPanel additionalParamsPanel = new EmptyAdditionalParamsPanel();
    
    /**
     * Only getPort reads this flag.
     */
    private boolean includePortField = true;
   
    public EBSEndpointParametersPanel() {

        hostField = InputFieldFactory.getNonEmptyTextInputField(
                "Server Name", KongaLabel.withMnemonic("&Server Name"), 30);
        // Leading and trailing spaces are trimmed from the server name.
        hostField.setAutoTrim(true);
    }

    public void setAdditionalParametersPanel(AdditionalParametersPanel additionalParametersPanel) {
        this.additionalParamsPanel = Preconditions.checkNotNull(additionalParametersPanel);
    }

    /**
     * Used to mark the underlying fields as changes for validation purposes.
     * 
     * @param changeSource
     *            an InputPanel
     * @throws NullPointerException
     *             if changeSource is null
     */
    public void registerAsChangeSource(InputPanel changeSource) {
        changeSource.addInputField(hostField, hostField, hostField);
        portField.registerAsChangeSource(changeSource);
        userField.registerAsChangeSource(changeSource);
        passwordField.registerAsChangeSource(changeSource);
        additionalParamsPanel.registerAsChangeSource(changeSource);
    }

    public void setIncludePortField(boolean include) {
        this.includePortField = include;
    }
    
    /**
     * Sets the connection parameters for this panel, or empty defaults if the
     * parameter is null.
     * 
     * @param parameters
     *            EndpointParameters or null (to set empty parameters)
     */
    public void setParameters(EndpointParameters parameters) {
        if (parameters == null) {
            hostField.setValue("");
            portField.setPort(Port.DEFAULT);
            userField.setLoginName("");
            passwordField.setPassword(Optional.<Password> absent());
            // Passing null lets the additional panel choose its own defaults, such as the EBS
            // default connect URL.
            additionalParamsPanel.setParameters(null);
        } else {
            hostField.setValue(parameters.getServer().getHost());
            portField.setPort(parameters.getServer().getPort());
            userField.setLoginName(parameters.getUserCredentials().getUsername());
            passwordField.setPassword(parameters.getUserCredentials().getPassword());
            additionalParamsPanel.setParameters(parameters.getAdditionalParams());
        }
    }

    /**
     * Returns the current connection parameters of this panel.
     * 
     * @return EndpointParameters, never null
     * @throws IntegrationDataPanelException
     *             if input is invalid
     */
    public EndpointParameters getEndpointParameters() throws IntegrationDataPanelException {
        
        hostField.getValue();
        // Using dummy server, as Connect URL is used for the actual connection
        String host = "test";
        // The port comes from getPort, which validates it only when the field is included.
        Port port = getPort();
        ServerParams serverParams = new ServerParams(host, port);
        
        String username = userField.getLoginName();
        // An empty user name aborts the build, so no EndpointParameters is returned.
        if (username.isEmpty()) {
            throw new IntegrationDataPanelException("Must provide a user name");
        }
        // An absent password is stored as null in the credentials.
        UserCredentials credentials = new UserCredentials(username, passwordField.getPassword()
                .orNull());
        
        Properties additionalParams = additionalParamsPanel.getParameters();
        
        return new EndpointParameters(serverParams, credentials, additionalParams);
    
    }

    /**
     * With includePortField false the result is Port.DEFAULT and the field is never read; with it
     * true, a field holding Port.INVALID raises an exception instead.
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
       
    public ImmutableList<BoundProperty> getBoundProperties() {
        // The "host" and "user" keys match the keys installAutoCompletion uses for its value
        // histories.
        return new ImmutableList.Builder<BoundProperty>().add(BoundPropertyFactory.textProperty("host", hostField))
                .add(BoundPropertyFactory.textProperty("user", userField.asInputField()))
                .add(passwordField.asBoundProperty()).addAll(additionalParamsPanel.getBoundProperties()).build();
     }
    
    public void decorate(UiCanvas panel) {
        // Three columns: label, input, and an extra component.
        NColumnPanel contents = new NColumnPanel(3);
        contents.setHGap(5);
        contents.setAnchors(GridBagLayoutPanel.Anchor.EAST, GridBagLayoutPanel.Anchor.WEST,
                GridBagLayoutPanel.Anchor.WEST);
        // Only column 1, the inputs, takes extra horizontal space.
        contents.setWeights(0, 0.0, 0.0).setWeights(1, 1.0, 0.0).setWeights(2, 0.0, 0.0);
        contents.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL,
                GridBagLayoutPanel.Fill.HORIZONTAL);

        // The password UI goes into the third column of the user row.
        addToLayout(contents, userField.asInputField(), passwordField.getUi());

        // Additional rows, such as the Connect URL, follow the user row.
        additionalParamsPanel.layoutIn(contents);
        contents.decorate(panel);
    }

    private void addToLayout(NColumnPanel content, InputField inputField, Object third) {
        content.addRow(inputField.getLabel(), inputField.getInputComponent(), third);
    }
    
    public void requestFocus() {
        hostField.requestFocus();
    }
   
    public void installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache) {
        // Offers host values that the cached endpoints store under "host".
        StringValueHistory serverHistory = PropertyValueHistory.of(valueCache, "host");
        autoCompleters.add(new TextFieldCompletionSupport(hostField.getInputComponent(), serverHistory));
        
        StringValueHistory userNameHistory = PropertyValueHistory.of(valueCache, "user"); 
        userField.installAutoCompletion(userNameHistory);
        
        // The additional panel's handle is kept so dispose releases it with the others.
        autoCompleters.add(additionalParamsPanel.installAutoCompletion(valueCache));
    }
    
    public void dispose() {
        autoCompleters.dispose();
    }
    
    /**
     * Stands in when no additional panel is set. It returns empty Properties, no bound properties
     * and a no-op disposable, and ignores every other call.
     */
    private static class EmptyAdditionalParamsPanel implements AdditionalParametersPanel {
        @Override
        public Properties getParameters() {
            return new Properties();
        }

        @Override
        public void setParameters(Properties additionalParameters) {
        }

        @Override
        public void layoutIn(NColumnPanel layout) {
        }

        @Override
        public void registerAsChangeSource(InputPanel changeSource) {
        }

        @Override
        public ImmutableList<BoundProperty> getBoundProperties() {
            return ImmutableList.of();
        }

        @Override
        public Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache) {
            return Disposables.NULL;
        }
    }

}
