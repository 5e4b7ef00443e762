/*
 * Copies the data location of a source or target into the opposite role, so a source's location
 * becomes a target location and a target's becomes a source location. When the original is a
 * login-protected resource that has a login but no stored password, a dialog asks for the password
 * and the value entered is written into the copy. The dialog is built in two steps: a panel
 * holding the question and the field, then a dialog that wraps it with Continue and Cancel
 * buttons.
 */
package org.alrania.integration.client.ui.interchange.entity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.data.CC;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.LoginProtectedResource;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.text.KongaPasswordField;

final class LocatableTransformHelper {

    /**
     * Clones the location of a source or target. If the location is password-protected and its
     * password is missing, prompts the user for it. If the user does not provide a password, the
     * clone is returned without one.
     */
    public static DataLocation cloneLocation(Locatable locatable) {
        // A Source yields a Target-role copy; every other locatable yields a Source-role copy.
        SourceTarget location = (locatable instanceof Source ? SourceTarget.Target : SourceTarget.Source);
        DataLocation original = locatable.getLocation();
        DataLocation clone = original.getCopyForSourceOrTarget(location);
        if (isPasswordMissing(original)) {
            String password = askForPassword((LoginProtectedResource) locatable.getLocation());
            if (password != null) {
                // The property name is taken from the clone, and the value is passed through
                // CC.hide rather than stored as typed.
                clone.setProperty(((LoginProtectedResource) clone).getPasswordPropertyName(), CC.hide(password));
            }
        }
        return clone;
    }

    /**
     * True only for a login-protected location whose login is neither null nor empty and whose
     * password Optional is absent; e.g. login "admin" with no password gives true, while an empty
     * login gives false whatever the password.
     */
    private static boolean isPasswordMissing(DataLocation location) {
        if (location instanceof LoginProtectedResource) {
            LoginProtectedResource resource = (LoginProtectedResource) location;
            return (! StringUtils.isEmpty(resource.getLogin())) && (! resource.getPassword().isPresent());
        }
        return false;
    }

    private static String askForPassword(LoginProtectedResource original) {
        KongaPasswordField field = new KongaPasswordField(20);
        KongaDialog dialog = createDialog(field, layoutQuestion(original, field));
        dialog.setVisible(true);
        // Returns null unless OK was reported; the characters are read from the field after
        // setVisible returns.
        return (dialog.wasOkPressed()) ? new String(field.getPassword()) : null;
    }

    private static OneColumnPanel layoutQuestion(LoginProtectedResource original, KongaPasswordField field) {
        OneColumnPanel panel = new OneColumnPanel();
        // Insets set before an add apply to the components added after it: the caption gets a
        // bottom gap of 10, the later lines a gap of 5.
        panel.withInsets(0, 0, 10, 0);
        panel.setWeightX(1.0);
        panel.add(WizardStyleSheet.SMALL_CAPTION_STYLE.makeLabel("Password?"));
        panel.withInsets(0, 0, 5, 0);
        String login = original.getLogin();
        panel.add("The password for the user \"" + login + "\" may have been blanked out.");
        panel.add("Enter the password here:");
        panel.add(field);
        return panel;
    }

    private static KongaDialog createDialog(final KongaPasswordField field, UiProvider provider) {
        final KongaDialog dialog = new KongaDialog(ApplicationUi.getAppWinFrame(), "Password?", true);
        dialog.setFixedButtonSize(false);
        dialog.standardLayout(provider, KongaDialog.CONTINUE_CANCEL);
        dialog.getCancelButton().setText("I'll provide the password later");
        // An action event from the field, such as Enter in a Swing text field, clicks Continue, so
        // it behaves the same as pressing the button.
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.getContinueButton().doClick();
            }
        });
        dialog.setContinueButtonAsDefault();
        // A null argument centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        dialog.setResizable(false);
        dialog.setFocusedComponent(field);
        return dialog;
    }

    private LocatableTransformHelper() {
        // do not instantiate
    }

}
