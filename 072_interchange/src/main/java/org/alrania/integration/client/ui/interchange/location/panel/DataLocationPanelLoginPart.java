package org.alrania.integration.client.ui.interchange.location.panel;

import com.google.common.base.Optional;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.LoginNameField;
import org.alrania.application.ui.widget.password.AbstractPasswordAction;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Login name and password part of a location panel. The password is held here and reaches the
 * location only on applyTo.
 */
public abstract class DataLocationPanelLoginPart<T extends DataLocation> implements DataLocationPanelPart<T> {

    private final LoginNameField loginField;
    private final JButton passwordButton;
    /**
     * Absent until reset, setPassword or the password action supplies one.
     */
    private Optional<Password> password;
    private final InputPanel site;
    private boolean loginEnabled;

    public DataLocationPanelLoginPart(final InputPanel site) {
        password = Optional.absent();
        this.site = site;
        loginField = new LoginNameField(false);
        loginField.registerAsChangeSource(site);
        final PasswordAction passwordAction = new PasswordAction();
        passwordButton = new KongaButton(passwordAction);
        // The button is built from the action, so the action gets its trigger only afterwards.
        passwordAction.setTrigger(passwordButton);
        loginEnabled = true;
    }

    /**
     * Sets whether the login and password fields are enabled.
     * The login field is only enabled if login is enabled.
     */
    public final void setEnabled(final boolean isEnabled) {
        // The login field is enabled only when both flags are true; the password button follows
        // isEnabled alone.
        loginField.setEnabled(loginEnabled && isEnabled);
        passwordButton.setEnabled(isEnabled);
    }

    public final void setLoginEnabled(final boolean loginEnabled) {
        // This takes effect at once, regardless of the last setEnabled call: setEnabled(false)
        // then setLoginEnabled(true) enables the login field again while the password button stays
        // disabled.
        loginField.setEnabled(loginEnabled);
        this.loginEnabled = loginEnabled;
    }

    public final void transferFocusToLoginField() {
        loginField.requestFocus();
    }

    /**
     * Applies the login name and password to <code>location</code>, but does not
     * validate them.
     */
    @Override
    public final void applyTo(final T location) {
        // The stored Optional is passed as is, so an absent password stays absent.
        applyValues(location, loginField.getLoginName(), password);
    }

    /**
     * Applies <code>loginName</code> and <code>password</code> to <code>location</code>.
     */
    protected abstract void applyValues(T location, String loginName, Optional<Password> password);

    /**
     * Installs autocompletion for the login name field.
     */
    public final void installAutoCompletionInLoginField(final StringValueHistory history) {
        loginField.installAutoCompletion(history);
    }

    /**
     * Add login name and password components to <code>layout</code>.
     */
    @Override
    public final void addToLayout(final DataLocationPanelLayout layout) {
        final InputField field = loginField.asInputField();
        layout.add(field.getLabel(), field.getInputComponent(), passwordButton);
    }

    /**
     * Sets the data in the UI from
     * <code>location</code>.
     *
     * @param location data location with data to display
     */
    @Override
    public final void reset(final T location) {
        loginField.setLoginName(getCurrentLogin(location));
        // Replaces the stored password with the location's, dropping any password entered but not
        // yet applied.
        password = getCurrentPassword(location);
    }

    /**
     * Gets the current login name that is used to reset the UI controls.
     */
    protected abstract String getCurrentLogin(final T location);

    /**
     * Gets the current password, if present, that is used to reset the
     * UI controls.
     */
    protected abstract Optional<Password> getCurrentPassword(final T location);

    public final void setPassword(final Optional<Password> password) {
        this.password = password;
    }

    @Override
    public final void dispose() {
        loginField.dispose();
    }

    protected final JComponent[] getLayoutComponents() {
        return new JComponent[] {
                InputFieldFactory.getCapsule(loginField.asInputField()),
                passwordButton
        };
    }

    private class PasswordAction extends AbstractPasswordAction {

        protected void handlePassword(final char[] charPassword) {
            // A null array leaves the stored password unchanged and fires no change.
            if (charPassword != null) {
                // Only the encrypted form is stored.
                password = Optional.of(Password.encrypt(new String(charPassword)));
                firePasswordChanged();
            }
        }

        @SuppressWarnings("synthetic-access")
        private void firePasswordChanged() {
            // With a null site, a password change is not reported.
            if (site != null) {
                final InputChangeEvent event = new InputChangeEvent(passwordButton, "Password");
                site.inputChanged(event);
            }
        }
    }
}
