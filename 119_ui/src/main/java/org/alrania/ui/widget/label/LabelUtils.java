/*
 * Copies a MnemonicString's text, mnemonic character and displayed index onto a JLabel. The value
 * '\0' or a negative index means none, and the label's old value is then kept, not cleared.
 */
package org.alrania.ui.widget.label;

import javax.swing.JLabel;

import org.alrania.ui.MnemonicString;

public final class LabelUtils {

    public static void applyMnemonics(JLabel label, MnemonicString text) {
        label.setText(text.getText());

        char c = text.getMnemonic();
        if (c != '\0') {
            label.setDisplayedMnemonic(c);
        }

        int index = text.getDisplayedMnemonicIndex();
        if (index >= 0) {
            label.setDisplayedMnemonicIndex(index);
        }
    }

    private LabelUtils() {
    }
}
