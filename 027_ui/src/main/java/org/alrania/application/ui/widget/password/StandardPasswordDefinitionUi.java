/*
 * Lays out one or two labelled password fields in a dialog-style panel, checks them and returns
 * the entered password. Callers first set whether the retype field is included, then call decorate
 * to build the panel and its undo/redo controller, and later call validate, getPassword and
 * dispose. When retyping is on, validation first compares the two entries, then asks the user to
 * confirm an empty password.
 */
package org.alrania.application.ui.widget.password;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.DialogLayout;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.util.focus.TextComponentFocusTraversal;

class StandardPasswordDefinitionUi implements PasswordDefinitionUi {

    private final String label;
    private final JPanel inputPanel;
    private final PasswordField passwordField;
    private final PasswordField retypeField;
    private UndoRedoController undoRedoController;
    private boolean includeRetypeField;

    public StandardPasswordDefinitionUi(String label) {
        this.label = label;
        passwordField = createPasswordField("Sh&ow password");
        // The two texts differ only in where the & marker sits, so the two boxes do not share one
        // marked letter.
        retypeField = createPasswordField("Sho&w password");
        inputPanel = createInputPanel();
        inputPanel.setFocusTraversalPolicyProvider(true);
        TextComponentFocusTraversal focusTraversalPolicy =
            new TextComponentFocusTraversal(inputPanel.getFocusTraversalPolicy());
        // The panel provides its own focus policy, which wraps the default one in
        // TextComponentFocusTraversal.
        inputPanel.setFocusTraversalPolicy(focusTraversalPolicy);
    }

    private static PasswordField createPasswordField(String showText) {
        PasswordField field = new PasswordField();
        // Field validation is off because an empty entry is handled by checkEmptyPassword with a
        // prompt instead.
        field.setValidationEnabled(false);
        field.setShowPasswordText(showText);
        return field;
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own constructor body.
     */
    protected JPanel createInputPanel() {
        return new JPanel(new DialogLayout());
    }

    @Override
    public final boolean validate() {
        // Example: "abc" and "abd" with retyping on show the mismatch error and return false. Two
        // empty entries bring up the prompt, and only Yes returns true.
        if (validatePasswords()) {
            if (checkEmptyPassword()) {
                return true;
            }
        }
        else {
            Alert.error(inputPanel, PackageResources.MisMatch.MESSAGE, PackageResources.MisMatch.TITLE);
        }
        return false;
    }

    @Override
    public final char[] getPassword() {
        // Copies the current field text into a new char array.
        return passwordField.getPassword().toCharArray();
    }

    @Override
    public final void decorate(UiCanvas canvas) {
        layoutInputPanel(inputPanel, label);
        // The undo/redo controller exists only after this call, so dispose expects decorate to
        // have run.
        createUndoRedoController();
        canvas.display(inputPanel);
    }

    @Override
    public final void requestFocus() {
        passwordField.requestFocus();
    }

    @Override
    public void addCapsLockListener(JComponent listenOn) { /* do nothing */ }

    @Override
    public void removeCapsLockListener(JComponent listenOn) { /* do nothing */ }

    @Override
    public void dispose() {
        undoRedoController.dispose();
    }

    @Override
    public final void setIncludeReTypeField(boolean includeReTypeField) {
        // Read by layoutInputPanel and validatePasswords, so it must be set before decorate to
        // affect the layout.
        this.includeRetypeField = includeReTypeField;
    }

    protected void layoutInputPanel(JPanel inputPanel, String label) {
        inputPanel.add(new JLabel(PackageResources.Labels.getEnter(label)));
        inputPanel.add(passwordField.layoutWithoutLabel());
        // Without retyping, only the first label and field are added.
        if (includeRetypeField) {
            inputPanel.add(new JLabel(PackageResources.Labels.getReEnter(label)));
            inputPanel.add(retypeField.layoutWithoutLabel());
        }
        inputPanel.setBorder(Empty.border(0, 0, 10, 0));
    }

    private void createUndoRedoController() {
        undoRedoController = UndoRedoControllers.textFactory().newController(inputPanel);
    }

    private boolean validatePasswords() {
        if (includeRetypeField) {
            return passwordField.getPassword().equals(retypeField.getPassword());
        }
        return true;
    }

    private boolean checkEmptyPassword() {
        String pwd = passwordField.getPassword();
        // The retype field is read even when it is not shown, and both entries must be empty for
        // the prompt to appear.
        String pwdCheck = retypeField.getPassword();
        boolean emptyPasswordsEntered = pwd.isEmpty() && pwdCheck.isEmpty();
        if (emptyPasswordsEntered) {
            return Ask.yesNoOrCancel(inputPanel, PackageResources.Empty.MESSAGE, PackageResources.Empty.TITLE,
                    Alert.Option.YES, Alert.Type.WARNING).isYes();
        }
        return true;
    }
}
