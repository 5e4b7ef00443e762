/*
 * Builds the form of the profile dialog and moves data between it and a User object. The form
 * stays disabled until populate receives the downloaded user, which is kept and later changed in
 * place by applyToUser and by the password action. The login name is shown read-only and is never
 * written back; first name, last name and email are copied back on apply. The password button
 * opens a prompt with a retype field and stores the entered password on the same user.
 */
package org.alrania.integration.client.server.ui.user.profile;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.alrania.application.ui.widget.password.AbstractPasswordAction;
import org.alrania.integration.user.User;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.DialogLayout;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

final class UserProfilePanel implements UiProvider {

    /**
     * Null until populate runs. applyToUser and handlePassword both write to it, so both depend on
     * populate having been called first; until then the dialog keeps OK disabled and the action is
     * disabled.
     */
    private User user;
    private JPanel controlPanel;
    private final JTextField loginField;
    private final JTextField firstNameField;
    private final JTextField lastNameField;
    private final JTextField emailField;
    private final PasswordAction passwordAction = new PasswordAction();

    public UserProfilePanel() {
        loginField = new KongaTextField(20);
        loginField.setEditable(false);
        loginField.setToolTipText(Strings.get("UserProfile.LoginToolTip"));
        firstNameField = new KongaTextField(20);
        lastNameField = new KongaTextField(20);
        emailField = new KongaTextField(40);
        layoutComponents();
        setEnabled(false);
    }

    public void populate(User user) {
        this.user = user;
        setEnabled(true);
        passwordAction.setEnabled(true);
        loginField.setText(user.getName());
        firstNameField.setText(user.getFirstName());
        lastNameField.setText(user.getLastName());
        emailField.setText(user.getEmail());
    }

    public User applyToUser() {
        user.setFirstName(firstNameField.getText());
        user.setLastName(lastNameField.getText());
        user.setEmail(emailField.getText());
        return user;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(controlPanel);
    }

    @Override
    public void requestFocus() {
        loginField.requestFocusInWindow();
    }

    private void setEnabled(boolean b) {
        controlPanel.setEnabled(b);
        passwordAction.setEnabled(b);
    }

    private void layoutComponents() {
        JPanel panel = new JPanel(new DialogLayout(10, 10));
        layoutField(panel, Strings.get("UserProfile.Label.Login"), loginField);
        // A null label gives the password button a blank label slot, so each row still adds a
        // label and a component in pairs.
        layoutField(panel, null, createPasswordButton());
        layoutField(panel, Strings.get("UserProfile.Label.FirstName"), firstNameField);
        layoutField(panel, Strings.get("UserProfile.Label.LastName"), lastNameField);
        layoutField(panel, Strings.get("UserProfile.Label.Email"), emailField);
        panel.setBorder(Empty.border(10));
        controlPanel = panel;
    }

    private JComponent createPasswordButton() {
        return InvisiblePanel.of(new KongaButton(passwordAction));
    }

    private void layoutField(JPanel panel, String label, JComponent component) {
        panel.add(label == null ? new JLabel(" ") : new JLabel(label));
        panel.add(component);
    }

    private class PasswordAction extends AbstractPasswordAction {

        public PasswordAction() {
            setIncludeReTypeField(true);
            setPositioner(new OverlayCenterPositioner());
            setEnabled(false);
        }

        @Override
        protected void handlePassword(char[] chars) {
            // A null array leaves the stored password unchanged. The value is only set on the user
            // object, and it reaches the server with the next upload, which sends this same
            // object.
            if (chars != null) {
                user.setPassword(new String(chars));
            }
        }
    }
}
