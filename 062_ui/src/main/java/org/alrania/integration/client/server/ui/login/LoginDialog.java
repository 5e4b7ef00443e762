/*
 * Shows the login form from LoginUiFactory in a dialog with help, OK and Cancel buttons, and
 * returns the entered credentials after OK. The form reports validity through ValidStateMonitor,
 * which enables or disables OK. It can also submit through LoginTrigger, which acts only when OK
 * is enabled. Closing the dialog disposes the form.
 */
package org.alrania.integration.client.server.ui.login;

import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.help.WindowHelpButton;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.ButtonOrder;
import org.alrania.ui.util.UiUtils;

/**
 * The actual dialog component of the login dialog.
 */
public class LoginDialog extends KongaDialog {

    private final LoginUi ui;
    private final JButton helpButton;

    /**
     * Keeps the last validity the form reported, because the form is wired up before the OK button
     * exists. customizeOKButton applies the value once the button has been created. It starts
     * false, so OK stays disabled until the form reports a valid state.
     */
    private boolean loginEnabled;


    public LoginDialog(ServerManager serverManager) {
        this(serverManager, UiUtils.getActiveWindow());
    }


    public LoginDialog(ServerManager serverManager, Window parent) {
        super(parent, PackageResources.LoginDialog.TITLE);
        // The form and its listeners are created before the buttons, so the validity monitor may
        // fire while getOKButton still returns null.
        ui = createLoginUi(serverManager);
        helpButton = new WindowHelpButton(this, "Login_to_Server", false).getButton();
        createDialog();
        pack();
        setResizable(false);
        manageLocation();
    }


    private LoginUi createLoginUi(ServerManager serverManager) {
        LoginUi ui = LoginUiFactory.getUi(serverManager);
        ui.setCredentialsReceiver(new LoginTrigger());
        ui.setValidStateMonitor(new ValidStateMonitor());
        ui.setCapsLockListener(getRootPane());
        return ui;
    }


    @Override
    protected void onDialogClose() {
        // ui.dispose runs first, and the superclass close still runs if dispose throws.
        try {
            ui.dispose();
        } finally {
            super.onDialogClose();
        }
    }


    public LoginCredentials getCredentials() {
        // Gives null unless wasOkPressed is true, and otherwise the form's current credentials.
        return wasOkPressed() ? ui.getCredentials() : null;
    }


    private void createDialog() {
        ContainerCanvas.decorate(ui, getContentPane(), BorderLayout.CENTER);
        JComponent buttonPanel = createButtonPanel();
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }


    private JComponent createButtonPanel() {
        setFixedButtonSize(false);

        BoxBuilder box = Horizontal.box().withEmptyBorder(10);

        // The help button is left out when ClientInfo reports the data loader client.
        if (!ClientInfo.isDataLoader()) {
            box.add(helpButton);
        }
        // Glue pushes OK and Cancel to the far end of the row, with 10 pixels between them, in the
        // order ButtonOrder returns.
        ImmutableList<JButton> okAndCancel = ButtonOrder.okAndCancelOrder(createOKButton(), createCancelButton());
        box.glue().addAllWithSpace(10, okAndCancel);

        // Must come after createOKButton so that getOKButton returns the new button.
        customizeOKButton();
        setOkButtonAsDefault();

        return box.nonOpaque().container();
    }


    private void customizeOKButton() {
        JButton okButton = getOKButton();
        AbstractAction okAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                onOk();
            }
        };

        // On macOS only the label changes and the button keeps its existing action. Elsewhere a
        // login-decorated action that calls onOk replaces it.
        if (SystemUtils.IS_OS_MAC) {
            okButton.setText("Login");
        } else {
            ActionDecorators.LOGIN.decorate(okAction);
            okButton.setAction(okAction);
        }
        // setAction takes the enabled state from the action, so the stored validity has to be
        // applied afterwards.
        okButton.setEnabled(loginEnabled);
    }


    private class LoginTrigger implements Receiver<LoginCredentials> {
        @Override
        public void handle(LoginCredentials credentials) {
            // The credentials argument is ignored. onOk runs only while OK is enabled, so an
            // invalid form cannot be submitted this way.
            if (getOKButton().isEnabled()) {
                onOk();
            }
        }
    }


    private class ValidStateMonitor implements Receiver<Boolean> {
        @Override
        public void handle(Boolean isValid) {
            loginEnabled = isValid;
            JButton okButton = getOKButton();

            if (okButton != null) {
                okButton.setEnabled(isValid);
            }
        }
    }
}
