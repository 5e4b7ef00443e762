/*
 * An input field backed by a JPasswordField. It reads its value as a char array and accepts any
 * content as valid.
 */
package org.alrania.ui.input;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class PasswordInputField extends TextBasedInputField {
    
    public PasswordInputField(String name, JPasswordField component, JLabel label) {
        super(name, component, label);
    }

    @Override
    public JPasswordField getInputComponent() {
        return (JPasswordField) super.getInputComponent();
    }
    
    @Override
    public final char[] getValue() {      
        // JPasswordField.getPassword returns a new array on every call, so the caller may clear it
        // after use without affecting the field.
        return getInputComponent().getPassword();
    }
    
    public final void setValue(char[] value) {
        // Building a String here means the characters also end up in an immutable String object.
        getInputComponent().setText(new String(value));
    }
    
    public final char[] getPassword() {
        return getInputComponent().getPassword();
    }
    
    public final void setPassword(String text) {
        getInputComponent().setText(text);
    }

    @Override
    public boolean isInputValid(String text) {
        // The password is never validated.
        return true;
    }
}
