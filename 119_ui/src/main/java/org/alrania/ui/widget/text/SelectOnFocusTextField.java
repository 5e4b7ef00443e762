/*
 * A text field that selects its text on focus, but only while the text still equals the stored
 * select string. Once the user edits the text, focusing no longer selects it.
 */
package org.alrania.ui.widget.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A {@link KongaTextField} that selects its text when it gains focus,
 * provided the text equals the select string.
 */
public class SelectOnFocusTextField extends KongaTextField {

    private String selectString;

    public SelectOnFocusTextField() {
        this(null, 0);
    }

    public SelectOnFocusTextField(int columns) {
        this(null, columns);
    }

    public SelectOnFocusTextField(String text) {
        this(text, 0);
    }

    public SelectOnFocusTextField(String text, int columns) {
        super(text, columns);
        // The initial text becomes the select string. With null text, focusing never selects.
        selectString = text;
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                handleFocusGained();
            }
        });
    }

    public void setSelectString(String selectString) {
        this.selectString = selectString;
        // Also replaces the text, so the next focus selects all of it.
        setText(selectString);
    }

    public void focusLost(FocusEvent e) {
        // Intentionally does nothing.
    }

    private void handleFocusGained() {
        if (selectString != null && super.getText().equals(selectString)) {
            setSelectionStart(0);
            // Because the text equals selectString, this range covers the whole text.
            setSelectionEnd(selectString.length());
        }
    }
}
