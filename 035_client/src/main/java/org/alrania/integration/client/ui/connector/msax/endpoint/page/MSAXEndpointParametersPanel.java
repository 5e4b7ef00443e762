/*
 * Builds and binds the input form for an MSAX endpoint: a service URL field, a login name field, a
 * password field and a pluggable panel for any further parameters. setParameters pushes an
 * EndpointParameters value into the fields, and getEndpointParameters reads them back with the
 * service URL stored as the "service_url" entry of the additional properties.
 * registerAsChangeSource, getBoundProperties, decorate and installAutoCompletion each read the
 * current additional panel when they are called, so setAdditionalParametersPanel has to come
 * before them. Until it is called, a do-nothing panel stands in. dispose releases what
 * installAutoCompletion collected.
 */
package org.alrania.integration.client.ui.connector.msax.endpoint.page;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Properties;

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
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.util.net.Port;

/**
 * Collection of UI elements for specifying the parameters of an MSAX endpoint.
 * 
 */
public final class MSAXEndpointParametersPanel implements UiProvider {

    private final TextInputField serviceUrlField;
    private final LoginNameField userField = new LoginNameField(true);
    private final PasswordField passwordField = new PasswordField();
    /**
     * Collects the disposables created by installAutoCompletion so that dispose can release them
     * in one call.
     */
    private final DisposableCollection autoCompleters = new DisposableCollection();

    /**
     * Starts as the do-nothing EmptyAdditionalParamsPanel, so every delegating method works even
     * if no real panel is ever set. setAdditionalParametersPanel replaces it rather than merging
     * with it.
     */
    private AdditionalParametersPanel additionalParamsPanel = new EmptyAdditionalParamsPanel();

    /**
     * Constructs a panel for specifying the parameters of an MSAX endpoint.
     */
    public MSAXEndpointParametersPanel() {
        serviceUrlField = InputFieldFactory.getTextInputField(
                "Service URL",
                KongaLabel.withMnemonic("Service &URL"),
                30,
                false);
        // With auto-trim on, surrounding whitespace is dropped from the entered URL before it is
        // read back.
        serviceUrlField.setAutoTrim(true);
    }

    /**
     * Inserts the specified additional parameters panel into the UI elements
     * managed by this class.
     * 
     * @param panel
     *            the additional parameters panel
     */
    public void setAdditionalParametersPanel(AdditionalParametersPanel panel) {
        // Rejects null so the delegating methods never reach a null panel. A panel set after
        // decorate or registerAsChangeSource has run is not added to the layout or change sources
        // those calls already built.
        this.additionalParamsPanel = Preconditions.checkNotNull(panel);
    }

    /**
     * Adds each field to the given input panel so that edits in any of them are reported as
     * changes. The additional panel registers its own fields.
     */
    public void registerAsChangeSource(InputPanel panel) {
        panel.addInputField(serviceUrlField);
        userField.registerAsChangeSource(panel);
        passwordField.registerAsChangeSource(panel);
        additionalParamsPanel.registerAsChangeSource(panel);
    }

    /**
     * Sets the parameters of this UI.
     * 
     * @param parameters
     *            the endpoint parameters
     */
    public void setParameters(EndpointParameters parameters) {
        // A null argument clears every field, and the additional panel receives null in turn.
        if (parameters == null) {
            userField.setLoginName("");
            passwordField.setPassword(Optional.<Password>absent());
            serviceUrlField.setValue("");
            additionalParamsPanel.setParameters(null);
        } else {
            userField.setLoginName(parameters.getUserCredentials().getUsername());
            passwordField.setPassword(parameters.getUserCredentials().getPassword());

            // The service URL is read from the same Properties that is then handed to the
            // additional panel, so that panel also sees the "service_url" entry.
            Properties additionalParams = parameters.getAdditionalParams();
            serviceUrlField.setValue(additionalParams.get("service_url"));

            additionalParamsPanel.setParameters(additionalParams);
        }
    }

    /**
     * Returns a POJO-representation of the parameters specified using the UI
     * elements within this panel.
     * 
     * @return endpoint parameters
     * @throws IntegrationDataPanelException
     *             if no user name is provided
     */
    public EndpointParameters getEndpointParameters()
            throws IntegrationDataPanelException {

        // Fixed placeholder server parameters
        ServerParams server = new ServerParams("test", Port.DEFAULT);

        // An empty login name is rejected before the credentials are built. The password is
        // optional, and an absent one becomes null in the credentials.
        String loginName = userField.getLoginName();
        if (loginName.isEmpty()) {
            throw new IntegrationDataPanelException("Must provide a user name");
        }
        UserCredentials user = new UserCredentials(
            loginName,
            passwordField.getPassword().orNull());

        // The service URL is written after the additional panel's properties are gathered, so it
        // overrides any "service_url" entry that panel returned. With the default empty panel, the
        // result holds just that one entry.
        Properties additionalParams = additionalParamsPanel.getParameters();
        additionalParams.setProperty("service_url", serviceUrlField.getValue());
        return new EndpointParameters(server, user, additionalParams);
    }

    /**
     * Returns a list of property bindings between value cache properties and
     * the values of this UI.
     * 
     * @return list of bound properties
     */
    public ImmutableList<BoundProperty> getBoundProperties() {
        // Binds the service URL and user name under the same keys that installAutoCompletion reads
        // history from. It then appends the password binding and whatever the additional panel
        // binds.
        return new ImmutableList.Builder<BoundProperty>()
            .add(BoundPropertyFactory.textProperty("service_url", serviceUrlField))
            .add(BoundPropertyFactory.textProperty("user", userField.asInputField()))
            .add(passwordField.asBoundProperty())
            .addAll(additionalParamsPanel.getBoundProperties())
            .build();
    }

    // --- UiProvider implementation

    @Override
    public void decorate(UiCanvas canvas) {
        // Each row has three columns: label, input, and an optional extra component. Labels are
        // anchored east and left unfilled, the other two columns fill horizontally, and only the
        // input column gets a nonzero weight.
        NColumnPanel panel = new NColumnPanel(3);
        panel.setHGap(5);
        panel.setAnchors(GridBagLayoutPanel.Anchor.EAST, GridBagLayoutPanel.Anchor.WEST,
                GridBagLayoutPanel.Anchor.WEST);
        panel.setWeights(0, 0.0, 0.0)
            .setWeights(1, 1.0, 0.0)
            .setWeights(2, 0.0, 0.0);
        panel.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL,
                GridBagLayoutPanel.Fill.HORIZONTAL);

        // The service URL row has no extra component, while the user row puts the password field's
        // UI in the third column. The additional panel then appends its own rows below these.
        addToLayout(panel, serviceUrlField, null);
        addToLayout(panel, userField.asInputField(), passwordField.getUi());
        additionalParamsPanel.layoutIn(panel);

        panel.decorate(canvas);
    }

    /**
     * Fills one row with the field's label, its input component and the given third-column
     * component, which may be null.
     */
    private void addToLayout(NColumnPanel panel, InputField field, Object component) {
        panel.addRow(field.getLabel(), field.getInputComponent(), component);
    }

    @Override
    public void requestFocus() {
        serviceUrlField.requestFocus();
    }

    /**
     * Installs auto completion behavior on the UI elements of this panel using
     * the specified value cache.
     * 
     * @param cache
     *            a value cache
     */
    public void installAutoCompletion(ValueCache<? extends ConnectorEndpoint> cache) {
        // Offers previously used service URLs and user names from the cache as completions. The
        // additional panel returns its own disposable, which for the default panel is
        // Disposables.NULL.
        StringValueHistory history = PropertyValueHistory.of(cache, "service_url");
        autoCompleters.add(new TextFieldCompletionSupport(serviceUrlField.getInputComponent(), history));

        StringValueHistory userHistory = PropertyValueHistory.of(cache, "user");
        userField.installAutoCompletion(userHistory);

        autoCompleters.add(additionalParamsPanel.installAutoCompletion(cache));
    }

    /**
     * Uninstalls auto completion from this panel.
     * 
     * @see #installAutoCompletion(ValueCache)
     */
    public void dispose() {
        // Releases the completion support gathered in autoCompleters.
        autoCompleters.dispose();
    }

    /**
     * Default additional panel. It contributes no rows, fields, bindings or completion and ignores
     * incoming parameters. It returns a new empty Properties on each call, so
     * getEndpointParameters can add the service URL to it.
     */
    private static class EmptyAdditionalParamsPanel implements AdditionalParametersPanel {

        @Override
        public Properties getParameters() {
            return new Properties();
        }

        @Override
        public void setParameters(Properties properties) {
            // ignore
        }

        @Override
        public void layoutIn(NColumnPanel panel) {
            // NOP
        }

        @Override
        public void registerAsChangeSource(InputPanel panel) {
            // NOP
        }

        @Override
        public ImmutableList<BoundProperty> getBoundProperties() {
            return ImmutableList.of();
        }

        @Override
        public Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> store) {
            return Disposables.NULL;
        }
    }
}
