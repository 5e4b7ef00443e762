/*
 * Asks the user for a new password in a dialog and returns it as a char array, or null when OK was
 * not pressed. The definePassword overloads fill in the active window as parent and turn a
 * non-blank item text into a label, then build the dialog, show it and read the result. A password
 * definition UI handles the input, the validation and the cleanup.
 */
package org.alrania.application.ui.widget.password;

import java.awt.EventQueue;
import java.awt.Window;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.UiUtils;

public final class PasswordDialog extends KongaDialog {

    private final PasswordDefinitionUi pwdDefinitionUi;

    private PasswordDialog(Window parent, Object ui, boolean isConfirming) {
        super(parent, PackageResources.DIALOG_TITLE);
        // Created before createDialog, which lays this UI out beneath the optional item component.
        pwdDefinitionUi = createPwdUi(isConfirming);
        createDialog(ui);
        pack();
        setResizable(false);
        manageLocation();
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        // The focus request is deferred with invokeLater, so it runs after events already queued
        // while the dialog opens.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                pwdDefinitionUi.requestFocus();
            }
        });
    }

    @Override
    protected void onDialogClose() {
        // The finally block still closes the dialog through super when disposing the UI throws.
        try {
            pwdDefinitionUi.dispose();
        }
        finally {
            super.onDialogClose();
        }
    }

    public static char[] definePassword(boolean isConfirming) {
        return definePassword(null, isConfirming);
    }

    public static char[] definePassword(String item, boolean isConfirming) {
        return definePassword(UiUtils.getActiveWindow(), item, isConfirming);
    }

    public static char[] definePassword(Window parent, String item, boolean isConfirming) {
        // A blank item, such as null or "  ", passes a null provider instead of a label.
        return definePassword(parent, StringUtils.isBlank(item) ? null : UiProviderAdapter.label(item), isConfirming);
    }

    public static char[] definePassword(Window parent, UiProvider uiProvider, boolean confirming) {
        PasswordDialog dialog = new PasswordDialog(parent, uiProvider, confirming);
        dialog.setVisible(true);
        // The password is read only when OK was pressed; any other way out returns null.
        return dialog.wasOkPressed()
            ?   dialog.pwdDefinitionUi.getPassword()
            :   null;
    }

    @Override
    protected void onOk() {
        // The OK is ignored unless the definition UI accepts the entered input.
        if (pwdDefinitionUi.validate()) {
            super.onOk();
        }
    }

    private void createDialog(Object ui) {
        standardLayout(Vertical.borderLayout().of(ui, pwdDefinitionUi).withGap(5), OK_CANCEL);
        setOkButtonAsDefault();
    }

    private PasswordDefinitionUi createPwdUi(boolean isConfirming) {
        PasswordDefinitionUi ui = PasswordDefinitionUiFactory.getUi();
        // The caps lock listener goes on this dialog's root pane. The retype choice is set here,
        // before the layout reads it.
        ui.addCapsLockListener(getRootPane());
        ui.setIncludeReTypeField(isConfirming);
        return ui;
    }

}
