/*
 * Edits a mail server account name and password, using a check box that turns authentication on or
 * off. All of it sits inside a collapsible drop-down section. setMessage loads a Message into the
 * widgets. The check box's item listener and setMessage both call updateEnabledState, so the
 * account field and password button follow the check box. The password is held in a field rather
 * than an input widget. The password action fires an input-change event through the nested Form so
 * the parent panel sees it. applyTo writes the state back.
 */
package org.alrania.integration.client.ui.interchange.entity.message.page;

import com.google.common.base.Optional;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Scrollable;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.password.AbstractPasswordAction;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.entity.Message;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DropDownPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Panel allowing to specify or modify the authentication information (account name and password)
 * for the connection to a mail server.
 */
public class AuthenticationPanel implements UiProvider {

    private final Form inputPanel;
    private final CheckBoxInputField activationCheck;
    private final TextInputField account;
    private final PasswordAction passwordAction;
    private final JButton passwordButton;
    /**
     * Holds the password to write on applyTo. It stays absent until setMessage or the password
     * action sets it.
     */
    private Optional<Password> password = Optional.absent();
    /**
     * Not final because layoutComponents assigns it rather than the constructor. It must exist
     * before setMessage runs.
     */
    private DropDownPanel dropDownPanel;

    public AuthenticationPanel() {
        activationCheck = createActivationControl();
        account = createAccountField();
        passwordAction = new PasswordAction();
        // The button is built from the action and then handed back to it as its trigger, so both
        // must exist before setTrigger.
        passwordButton = new KongaButton(passwordAction);
        passwordAction.setTrigger(passwordButton);

        inputPanel = createForm();
        layoutComponents();
    }

    private CheckBoxInputField createActivationControl() {
        String text = Strings.get("MessagePage.Label.UseAuthentication");
        CheckBoxInputField field = InputFieldFactory.getCheckBoxInputField(text, text);
        // Toggling the box re-runs updateEnabledState, which enables or disables the account field
        // and password action.
        field.getInputComponent().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                updateEnabledState();
            }
        });
        return field;
    }

    private TextInputField createAccountField() {
        String label = Strings.get("MessagePage.Label.Account");
        return InputFieldFactory.getTextInputField(label, label, 30, true);
    }

    private Form createForm() {
        Form form = new Form();
        form.addInputField(activationCheck);
        form.addInputField(account);
        // Turns on input-change and undo events, so edits reach the parent InputPanel that
        // registerWithParent attaches this form to.
        form.setSendInputChangeEvents(true);
        form.setSendUndoEvents(true);
        return form;
    }

    private void layoutComponents() {
        TwoColumnPanel panel = new TwoColumnPanel();

        panel.withAnchor(OneRowPanel.SOUTHWEST);
        // The 25-pixel left inset on the check box row matches the 25-pixel left border added to
        // the account field in getInputFieldForLayout.
        panel.withInsets(5, 25, 5, 5);
        panel.addRow(activationCheck.getInputComponent());

        panel.withInsets(5, 5, 5, 5);
        panel.addRow(getInputFieldForLayout(account), passwordButton);

        JPanel invisiblePanel = InvisiblePanel.newPanel();
        panel.addToParent(invisiblePanel, null);
        // Clears opacity down the tree so the section shows the background of whatever contains
        // it.
        UiUtils.setOpaqueRecursivelySkipDefaults(invisiblePanel, false);
        dropDownPanel = createDropdownPanel(invisiblePanel);
    }

    private DropDownPanel createDropdownPanel(JComponent component) {
        String title = Strings.get("MessagePage.Label.Authentication");
        DropDownPanel panel = new DropDownPanel(component, title, false);
        panel.setFocusWhenExpanded(activationCheck.getInputComponent());
        return panel;
    }

    private static JComponent getInputFieldForLayout(InputField field) {
        JComponent comp = field.getInputComponent();
        // Text areas are Scrollable, so the second argument is true for them; it is false for
        // JTextField, which is also Scrollable but is excluded explicitly.
        JComponent capsule = InputFieldFactory.getCapsule(field,
                comp instanceof Scrollable && !(comp instanceof JTextField));
        capsule.setBorder(Empty.border(0, 25, 0, 0));
        return capsule;
    }

    /**
     * When authentication is on, the trimmed account name is written together with the held
     * password, which may still be absent. When it is off, the name becomes "" and the password
     * becomes the encryption of "", replacing any earlier credentials.
     */
    public void applyTo(Message message) {
        if (activationCheck.isSelected()) {
            message.setAccountName(getAccountName());
            message.setAccountPassword(this.password);
        } else {
            message.setAccountName("");
            message.setAccountPassword(Optional.of(Password.encrypt("")));
        }
    }

    private String getAccountName() {
        return account.getValue().trim();
    }

    public void setMessage(Message message) {
        String accountName = message.getAccountName();
        account.setValue(accountName);
        this.password = message.getAccountPassword();
        // The box is checked only for a non-null, non-empty account name. For example, "" leaves
        // it unchecked, collapses the section and disables the account field.
        activationCheck.setSelected(accountName != null && accountName.length() > 0);
        if (activationCheck.isSelected()) {
            dropDownPanel.expand();
        } else {
            dropDownPanel.collapse();
        }
        updateEnabledState();
    }

    private void updateEnabledState() {
        boolean active = activationCheck.isSelected();
        account.setActive(active);
        account.setEnabled(active);
        passwordAction.setEnabled(active);
        // Focus moves to the account field only when authentication is enabled.
        if (active) {
            account.requestFocus();
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(dropDownPanel.getDisplayer());
    }

    @Override
    public void requestFocus() {
        account.requestFocus();
    }

    public void registerWithParent(InputPanel parent) {
        parent.addInputPanel(inputPanel);
    }

    private class PasswordAction extends AbstractPasswordAction {

        /**
         * A null array leaves the held password and the form unchanged. Otherwise the password is
         * encrypted and an input change is fired with the button as source and "Password" as
         * property, so the parent registers the edit.
         */
        protected void handlePassword(char[] password) {
            if (password != null) {
                AuthenticationPanel.this.password = Optional.of(Password.encrypt(new String(password)));
                inputPanel.inputChanged(passwordButton, "Password");
            }
        }
    }

    /**
     * Exists only to make the protected fireInputChanged callable from PasswordAction.
     */
    private static class Form extends InputPanel {

        public void inputChanged(Object source, String property) {
            super.fireInputChanged(source, property);
        }
    }
}
