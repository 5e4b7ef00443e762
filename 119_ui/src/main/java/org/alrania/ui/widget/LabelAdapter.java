/*
 * Applies the Label operations to a Swing JLabel or AbstractButton, whose type is checked once at
 * construction. Setters for members every JComponent has call the adaptee directly. The text, icon
 * and mnemonic setters branch on the concrete type and cast, because the two classes declare those
 * members separately.
 */
package org.alrania.ui.widget;

import java.awt.Color;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;

public class LabelAdapter implements Label {

    private final JComponent adaptee;

    public LabelAdapter(JComponent c) {
        checkComponent(c);
        adaptee = c;
    }

    /**
     * Rejects every other component, so the instanceof branches below always find one of the two
     * types; for example, a JPanel throws IllegalArgumentException before the field is set.
     */
    private static void checkComponent(JComponent c) throws IllegalArgumentException {
        if (!(c instanceof JLabel) && !(c instanceof AbstractButton)) {
            throw new IllegalArgumentException("c must be either a JLabel or an AbstractButton.");
        }
    }

    @Override
    public void setFont(Font font) {
        adaptee.setFont(font);
    }

    @Override
    public void setIcon(Icon icon) {
        if (adaptee instanceof JLabel) {
            ((JLabel) adaptee).setIcon(icon);
        } else if (adaptee instanceof AbstractButton) {
            ((AbstractButton) adaptee).setIcon(icon);
        }
    }

    @Override
    public void setText(String text) {
        if (adaptee instanceof JLabel) {
            ((JLabel) adaptee).setText(text);
        } else if (adaptee instanceof AbstractButton){
            ((AbstractButton) adaptee).setText(text);
        }
    }

    @Override
    public void setText(MnemonicString mnemonicString) {
        if (adaptee instanceof JLabel) {
            setText((JLabel) adaptee, mnemonicString);
        } else if (adaptee instanceof AbstractButton){
            setText((AbstractButton) adaptee, mnemonicString);
        }
    }

    @Override
    public void setBorder(Border border) {
        adaptee.setBorder(border);
    }

    @Override
    public UiProvider asUiProvider() {
        return UiProviderAdapter.of(adaptee);
    }

    private void setText(JLabel label, MnemonicString mnemonicString) {
        label.setText(mnemonicString.getText());

        char mnemonic = mnemonicString.getMnemonic();
        // A mnemonic of '\0' means none: the text is still set, but any mnemonic and index set
        // earlier stay unchanged.
        if (mnemonic != '\0') {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicString.getDisplayedMnemonicIndex());
        }
    }

    private void setText(AbstractButton button, MnemonicString mnemonicString) {
        button.setText(mnemonicString.getText());

        char mnemonic = mnemonicString.getMnemonic();
        // On a button, setMnemonic also makes the key activate it, and the displayed index chooses
        // which occurrence of the character is underlined.
        if (mnemonic != '\0') {
            button.setMnemonic(mnemonic);
            button.setDisplayedMnemonicIndex(mnemonicString.getDisplayedMnemonicIndex());
        }
    }

    @Override
    public void setTextColor(Color textColor) {
        // Text colour maps to the component's foreground.
        adaptee.setForeground(textColor);
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        // Whether the background shows depends on the component's opacity, which is not changed
        // here.
        adaptee.setBackground(backgroundColor);
    }

    @Override
    public void setToolTip(String toolTip) {
        adaptee.setToolTipText(toolTip);
    }
}
