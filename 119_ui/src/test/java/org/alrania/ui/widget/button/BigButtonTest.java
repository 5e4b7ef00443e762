package org.alrania.ui.widget.button;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.junit.Test;

/**
 * Disables an action before building a big button from it, then presses and releases the mouse on
 * the button's component; the action must never run.
 */
public class BigButtonTest {

    /**
     * Counts actionPerformed calls.
     */
    private int performed;

    @Test
    public void clickDoesNotRunAnActionDisabledBeforehand() {
        AbstractAction action = new AbstractAction("Run") {
            @Override
            public void actionPerformed(ActionEvent e) {
                performed++;
            }
        };
        action.setEnabled(false);
        JComponent ui = BigButton.fromAction(action).getUi();

        // Press and release with button 1 at (5, 5) and click count 1, delivered straight to the
        // component as a click would be.
        ui.dispatchEvent(new MouseEvent(ui, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        ui.dispatchEvent(new MouseEvent(ui, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));

        assertEquals(0, performed);
    }
}
