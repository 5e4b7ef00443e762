/*
 * Pairs a non-empty text input field that holds a password with an optional show-password check
 * box, and passes most calls straight to the field. Ticking the box switches the field between
 * hidden and visible text through an item listener. Whether the box appears is decided only when a
 * layout method runs, starting from a system property, so setIncludeShowPasswordBox must be called
 * before laying out.
 */
package org.alrania.application.ui.widget.password;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.alrania.ui.Empty;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaPasswordField;

public final class PasswordField {

    /**
     * Boolean.getBoolean gives true only when the system property is set to "true", ignoring case;
     * an unset property or any other value gives false.
     */
    private static final boolean INCLUDE_SHOW_PASSWORD_DEFAULT =
        Boolean.getBoolean("passwordfield.supportshowpassword");

    private final InputFieldImpl field;
    private final JCheckBox showPasswordBox;
    private boolean includeShowPasswordBox;

    public PasswordField() {
        includeShowPasswordBox = INCLUDE_SHOW_PASSWORD_DEFAULT;
        field = new InputFieldImpl();
        showPasswordBox = createShowPasswordBox();
    }

    private KongaCheckBox createShowPasswordBox() {
        KongaCheckBox showPasswordBox = new KongaCheckBox("Sh&ow password");
        showPasswordBox.setBorder(Empty.border());
        showPasswordBox.setBorderPainted(true);
        // Fires on every selection change, so the field's visibility follows the box.
        showPasswordBox.addItemListener(new ItemListener() {
            @Override public void itemStateChanged(ItemEvent e) {
                updateShowPassword();
            }
        });
        return showPasswordBox;
    }

    private void updateShowPassword() {
        field.setShowPassword(showPasswordBox.isSelected());
    }

    public void dispose() {
        field.dispose();
    }

    public void setName(String name) {
        field.setName(name);
    }

    public void setLabel(String labelText) {
        // The cast assumes the field's label is a KongaLabel; any other label type throws
        // ClassCastException.
        KongaLabel label = (KongaLabel) field.getLabel();
        label.setMnemonicText(labelText);
    }

    public void setShowPasswordText(String text) {
        showPasswordBox.setText(text);
    }

    public void setValidationEnabled(boolean enabled) {
        field.setValidationEnabled(enabled);
    }

    public void addDocumentListener(DocumentListener listener) {
        field.addDocumentListener(listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        field.removeDocumentListener(listener);
    }

    public boolean isFieldValid() {
        return field.isFieldValid();
    }

    public boolean isEmpty() {
        return field.isEmpty();
    }

    public String getPassword() {
        return field.getValue();
    }

    public void setPassword(String pwd) {
        field.setValue(pwd);
    }

    public JLabel getLabel() {
        return field.getLabel();
    }

    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
        // Both parts are switched together, but isEnabled reports only the field.
        showPasswordBox.setEnabled(enabled);
    }

    public boolean isEnabled() {
        return field.isEnabled();
    }

    public void requestFocus() {
        field.requestFocus();
    }

    public void addToInputPanel(InputPanel panel) {
        panel.addInputField(field, field, field);
    }

    public JComponent[] getLayoutComponents() {
        // The array always has three slots. The third is null when the box is excluded, so callers
        // must skip it.
        return new JComponent[] {
            field.getLabel(),
            field.getInputComponent(),
            includeShowPasswordBox ? showPasswordBox : null
        };
    }

    /**
     * Returns the password field, together with the show password check box
     * in a panel if that box is included.
     */
    public JComponent layoutWithoutLabel() {
        // With the box, the field column takes the horizontal weight and fill, while the box keeps
        // its own size beside it.
        if (includeShowPasswordBox) {
            TwoColumnPanel panel = new TwoColumnPanel();
            panel.withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL).withRightFill(GridBagLayoutPanel.Fill.NONE);
            panel.withLeftWeights(1, 0).withRightWeights(0, 0);
            panel.withLeftInsets(0, 0, 0, 5);
            panel.addRow(field.getInputComponent(), showPasswordBox);
            return panel.container();
        }
        else {
            return field.getInputComponent();
        }
    }

    public JTextComponent getInputComponent() {
        return field.getInputComponent();
    }

    public void setIncludeShowPasswordBox(boolean enabled) {
        this.includeShowPasswordBox = enabled;
    }

    private static class InputFieldImpl extends DefaultNonEmptyTextInputField {

        /**
         * When false, any input counts as valid, so an empty password is accepted.
         */
        private boolean validate = true;

        public InputFieldImpl() {
            super("Password", new KongaPasswordField(20), "&Password:");
            // Focusing selects the existing text, so typing replaces it.
            setSelectAllWhenFocused(true);
            decorateField();
        }

        public void setValidationEnabled(boolean enabled) {
            validate = enabled;
            // Re-run so that the field's decoration follows the new validation setting.
            decorateField();
        }

        public void setShowPassword(boolean show) {
            ((KongaPasswordField) super.getInputComponent()).setShowPassword(show);
        }

        @Override
        public boolean isInputValid(String input) {
            // With validation on, the parent's non-empty check decides.
            return validate ? super.isInputValid(input) : true; // not checking
        }

        @Override
        public String getInvalidMessage(String input) {
            // The input is ignored, and every failure gets the same message.
            return "Must provide a password";
        }

    }

}
