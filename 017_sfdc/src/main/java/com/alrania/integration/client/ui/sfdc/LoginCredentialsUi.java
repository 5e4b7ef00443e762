/*
 * Builds the username, password and security-token inputs for a Salesforce login and converts
 * between them and LoginCredentials. The same three fields can be placed in an InputPanel, added
 * row by row to an NColumnPanel, or laid out by decorate in a fresh three-column grid. Input is
 * valid when the trimmed username is non-empty and the password field reports itself valid;
 * isInputValid never checks the token. Listeners, auto-completion and bound properties all attach
 * to these same field objects, and dispose releases the fields along with any completion support.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.collect.ImmutableList;

import java.awt.Insets;

import javax.swing.event.DocumentListener;

import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.application.ui.widget.password.PasswordField;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.system.Disposable;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.text.KongaTextField;

public final class LoginCredentialsUi implements UiProvider, Disposable {

    private final TextInputField2 userNameField;

    /**
     * Not final: it stays null until installUsernameAutoCompletion runs, which is why dispose
     * checks it.
     */
    private TokenListCompletionSupport userNameAutoCompleteSupport;

    private final PasswordField passwordField;

    private final PasswordField securityTokenField;

    public LoginCredentialsUi() {
        // The default width is 20 text columns.
        this(Size.columns(20));
    }

    public LoginCredentialsUi(Size.Columns columns) {
        this.userNameField = createUsernameField(columns);
        this.passwordField = new PasswordField();
        this.securityTokenField = createSecurityTokenField();
    }

    private static TextInputField2 createUsernameField(Size.Columns columns) {
        KongaTextField textField = new KongaTextField(columns);
        // Selecting all text on focus lets a returning user overwrite the username by typing.
        textField.setSelectAllWhenFocused(true);
        TextInputField2 inputField = new DefaultNonEmptyTextInputField("User Name", textField, "User &name:") {
            @Override
            public String getInvalidMessage(String value) {
                // The message is built from the field's name rather than a fixed string.
                return getName() + " cannot be empty";
            }
        };
        inputField.decorateField();

        return inputField;
    }

    private static PasswordField createSecurityTokenField() {
        String tokenName = "Security Token";

        PasswordField secToken = new PasswordField();
        // Validation is switched off for the token, and isInputValid never consults it, so an
        // empty token does not block the form.
        secToken.setValidationEnabled(false);
        secToken.setName(tokenName);
        // The label reuses the field name with a leading mnemonic marker, giving "&Security
        // Token:".
        secToken.setLabel("&" + tokenName + ":");
        secToken.setShowPasswordText("Show to&ken");

        return secToken;
    }

    @Override
    public void dispose() {
        if (userNameAutoCompleteSupport != null) {
            userNameAutoCompleteSupport.dispose();
        }

        // The three fields are disposed unconditionally, since the constructor always creates
        // them.
        userNameField.dispose();
        passwordField.dispose();
        securityTokenField.dispose();
    }

    public void installUsernameAutoCompletion(StringValueHistory history) {
        userNameAutoCompleteSupport = new TextFieldCompletionSupport(userNameField, history);
    }

    public void addChangeListener(DocumentListener changeListener) {
        // One listener is registered on all three fields, so an edit in any of them notifies it.
        userNameField.addDocumentListener(changeListener);
        passwordField.addDocumentListener(changeListener);
        securityTokenField.addDocumentListener(changeListener);
    }

    public void addToInputPanel(InputPanel inputPanel) {
        inputPanel.addInputField(userNameField, userNameField, userNameField);
        passwordField.addToInputPanel(inputPanel);
        securityTokenField.addToInputPanel(inputPanel);
    }

    public void setCredentials(LoginCredentials credentials) {
        if (credentials == null) {
            // Null credentials clear all three fields to empty strings.
            userNameField.setValue("");
            passwordField.setPassword("");
            securityTokenField.setPassword("");
        } else {
            userNameField.setValue(credentials.username);
            passwordField.setPassword(credentials.password);
            securityTokenField.setPassword(credentials.securityToken);
        }
    }

    /**
     * alraniaCredentials is passed through as given; no field on this form sets it.
     */
    public LoginCredentials getCredentials(boolean alraniaCredentials) {
        // The username is trimmed, while the password and token are passed exactly as typed.
        return new LoginCredentials(getUserName(), getPassword(), getSecurityToken(), alraniaCredentials);
    }

    private String getPassword() {
        return passwordField.getPassword();
    }

    private String getSecurityToken() {
        return securityTokenField.getPassword();
    }

    private String getUserName() {
        // Because of the trim, a whitespace-only username counts as empty in hasUserName.
        return userNameField.getValue().trim();
    }

    public boolean isInputValid() {
        return hasUserName() && hasPassword();
    }

    public boolean hasUserName() {
        return !getUserName().isEmpty();
    }

    private boolean hasPassword() {
        return passwordField.isFieldValid();
    }

    public void layoutIn(NColumnPanel columns) {
        // The null fills the third column, since the username row has no third component.
        columns.addRow(userNameField.getLabel(), userNameField.getInputComponent(), null);
        // The cast passes the returned array itself as the varargs list, giving one cell per
        // component.
        columns.addRow((Object[]) passwordField.getLayoutComponents());
        columns.addRow((Object[]) securityTokenField.getLayoutComponents());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        NColumnPanel columns = emptyThreeColumnGrid();
        layoutIn(columns);
        columns.decorate(canvas);
    }

    private static NColumnPanel emptyThreeColumnGrid() {
        NColumnPanel columns = new NColumnPanel(3);
        // Only the middle column takes extra width and fills horizontally; the first and third
        // keep their preferred size.
        columns
            .setXWeights(0.0, 1.0, 0.0)
            .setYWeights(0.0, 0.0, 0.0);
        columns.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.NONE);

        // The first two columns get 10 units of space below and 5 to the right; the third keeps
        // its default insets.
        Insets cellInsets = new Insets(0, 0, 10, 5);
        columns.setInsets(0, cellInsets);
        columns.setInsets(1, cellInsets);

        return columns;
    }

    @Override
    public void requestFocus() {
        userNameField.requestFocus();
    }

    public Iterable<BoundProperty> getBoundProperties() {
        // The two password properties bind to the raw input components, while the username binds
        // through its input-field wrapper.
        return ImmutableList.of(
            BoundPropertyFactory.textProperty("user_name", userNameField),
            BoundPropertyFactory.passwordProperty("password", passwordField.getInputComponent()),
            BoundPropertyFactory.passwordProperty("security_token", securityTokenField.getInputComponent()));
    }
}
