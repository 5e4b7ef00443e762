/*
 * Treats the field text as a java.net.URL: getValue parses it and returns null when it is
 * malformed, and isInputValid tries the same parse, storing the parser's message through
 * setErrorMessage on failure.
 */
package org.alrania.ui.input;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

public class UrlInputField extends TextBasedInputField {
    public UrlInputField(String name, JTextComponent inputComponent, JLabel label) {
        super(name, inputComponent, label);
    }

    @Override
    public URL getValue() {
        try {
            // Text without a scheme, such as "localhost", throws MalformedURLException and gives
            // null.
            return new URL(getText());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public boolean isInputValid(String input) {
        try {
            // Built only to see whether it throws; the URL is discarded and no connection is made,
            // so validity is purely syntactic.
            new URL(input);

        } catch (MalformedURLException ex) {
            setErrorMessage(ex.getMessage());
            return false;
        }

        return true;
    }
}
