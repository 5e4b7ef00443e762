/*
 * Makes a non-editable JTextField behave as a Label, passing each Label setter to the field.
 */
package org.alrania.ui.widget.text;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.widget.Label;

public class TextFieldLabelAdapter implements Label {

    private final JTextField field;

    public TextFieldLabelAdapter(JTextField field) {
        this.field = field;
        // The field stays read-only for the adapter's lifetime.
        field.setEditable(false);
    }

    @Override
    public void setBackgroundColor(Color color) {
        field.setBackground(color);
    }

    @Override
    public void setFont(Font font) {
        field.setFont(font);
    }

    @Override
    public void setIcon(Icon icon) {
        // Icons are applied only to KongaTextField instances. For any other JTextField the call is
        // ignored.
        if (field instanceof KongaTextField)
            ((KongaTextField)field).setIcon(icon);
    }

    @Override
    public void setText(String text) {
        field.setText(text);
        // Moving the caret to 0 keeps the start of long text in view.
        field.setCaretPosition(0);
    }

    @Override
    public void setText(MnemonicString s) {
        // Only the plain text is used, so the mnemonic is not applied.
        setText(s.getText());
    }

    @Override
    public void setTextColor(Color color) {
        field.setForeground(color);
    }

    @Override
    public void setToolTip(String tooltip) {
        field.setToolTipText(tooltip);
    }

    @Override
    public void setBorder(Border border) {
        field.setBorder(border);
    }

    @Override
    public UiProvider asUiProvider() {
        UiProviderAdapter adapter = new UiProviderAdapter(field);
        // Each call creates a new adapter around the same field, with scroll suppressed.
        adapter.setSuppressScroll(true);
        return adapter;
    }
}
