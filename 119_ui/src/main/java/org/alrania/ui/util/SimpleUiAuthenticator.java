/*
 * Answers java.net Authenticator requests by asking the user for a user name and password in an
 * OK/Cancel dialog. getPasswordAuthentication hands the work to UiThreadSupplier so that the
 * dialog is built and shown through it, and returns the value it supplies. The inner Ui class
 * provides the fields and their layout. The dialog's OK listener is added to both fields, so an
 * action in either one submits.
 */
package org.alrania.ui.util;

import com.google.common.base.Supplier;

import java.awt.event.ActionListener;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

import javax.swing.JLabel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaPasswordField;
import org.alrania.ui.widget.text.KongaTextField;

public final class SimpleUiAuthenticator extends Authenticator {

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return UiThreadSupplier.call(new Supplier<PasswordAuthentication>() {
            public PasswordAuthentication get() {
                // getRequestingPrompt holds the prompt of the request being answered, and it
                // becomes the dialog's caption line.
                return askForCredentials(getRequestingPrompt());
            }
        });
    }

    private PasswordAuthentication askForCredentials(String prompt) {
        final Ui ui = new Ui(prompt);
        final KongaDialog dialog;

        dialog = new KongaDialog(UiUtils.getActiveWindow(), "Authentication Required");
        dialog.standardLayout(ui, KongaDialog.OK_CANCEL);
        ui.addActionListener(dialog.getOkActionListener());

        // Passing null centres the dialog on the screen rather than over a window.
        dialog.setLocationRelativeTo(null);
        dialog.setResizable(false);
        dialog.setOkButtonAsDefault();
        dialog.setVisible(true);

        // Any way out other than OK returns null, which the Authenticator contract treats as no
        // credentials offered.
        if (dialog.wasOkPressed()) {
            return new PasswordAuthentication(ui.getUserName(), ui.getPassword());
        }

        return null;
    }

    private static class Ui implements UiProvider {

        private final String caption;
        private final KongaTextField userField;
        private final KongaPasswordField passwordField;

        public Ui(String caption) {
            this.caption = caption;

            userField = new KongaTextField(20);
            passwordField = new KongaPasswordField(20);
        }

        public void decorate(UiCanvas canvas) {
            TwoColumnPanel panel = new TwoColumnPanel();

            panel.withLeftInsets(0, 0, 8, 5);
            panel.withRightInsets(0, 0, 8, 0);

            panel.addRow(new JLabel(caption));

            userField.setLabel("&User name:");
            userField.layoutWithLabel(panel);
            passwordField.setLabel("&Password");
            // The user field lays itself out beside its label, while the password label and field
            // are added as a row directly.
            panel.addRow(passwordField.getLabel(), passwordField);

            panel.decorate(canvas);
        }

        public void requestFocus() {
            userField.requestFocusInWindow();
        }

        public void addActionListener(ActionListener l) {
            userField.addActionListener(l);
            passwordField.addActionListener(l);
        }

        public String getUserName() {
            return userField.getText();
        }

        public char[] getPassword() {
            return passwordField.getPassword();
        }

    }

}
