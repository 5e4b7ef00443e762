/*
 * A PlainDocument that rejects an entire insertion, with a beep, when any inserted character is
 * outside a fixed set. Only the set of characters is checked, not their order or position.
 */
package org.alrania.ui.widget.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RestrictedDocument extends PlainDocument {

    private String allowedCharacters;

    public RestrictedDocument(String allowed) {
        allowedCharacters = allowed;
    }

    public static RestrictedDocument digitsOnly() {
        return new RestrictedDocument("0123456789");
    }

    public static RestrictedDocument hexNumbersOnly() {
        // Besides digits and a to f in both cases, 'x' and 'X' are accepted.
        return new RestrictedDocument("0123456789ABCDEFXabcdefx");
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr)
            throws BadLocationException {
        for (int i = str.length()-1; i >= 0; i--)
            if (allowedCharacters.indexOf(str.charAt(i)) == -1) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

        // An empty string passes the loop and is inserted.
        super.insertString(offset, str, attr);
    }
}
