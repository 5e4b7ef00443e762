package org.alrania.application.ui.text.editor;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

import org.alrania.ui.UIManager2;

class ShowSelectionWhenNotFocusedCaret extends DefaultCaret {

    public ShowSelectionWhenNotFocusedCaret() {
        // Falls back to 500 ms when no blink rate is configured
        setBlinkRate(UIManager2.getInt("TextPane.caretBlinkRate", 500));
    }

    // Hides only the caret; the selection is left visible
    @Override
    public void focusLost(FocusEvent ev) {
        // super.focusLost is not called, because it would also change whether the selection is
        // visible.
        setVisible(false);
    }
}
