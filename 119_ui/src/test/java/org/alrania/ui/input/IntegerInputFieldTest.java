/*
 * Registers an integer field limited to 1 through 100 in an input panel. Bad text must be rejected
 * with a single range message, which also becomes the text field's tooltip; valid text must pass
 * and clear that tooltip.
 */
package org.alrania.ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.swing.JTextField;

import org.junit.Test;

public class IntegerInputFieldTest {

    private final JTextField text = new JTextField();
    private final IntegerInputField percent = new IntegerInputField("percent", text, 1, 100, "&Percent:");
    private final InputPanel panel = new InputPanel();

    {
        panel.addInputField(percent, percent, percent);
    }

    @Test
    public void panelRejectsOutOfRangeAndNonNumericInputWithTheRangeMessage() {
        // A value that is too large, one that is not a number, and empty text all count as
        // failures.
        for (String bad : new String[] {"101", "8a", ""}) {
            percent.setValue(bad);
            try {
                panel.validateInput();
                fail("accepted '" + bad + "'");
            } catch (InputPanelException e) {
                // The panel carries one exception per failing field; only this field is
                // registered, so index 0 is this field.
                InputFieldException fieldException = e.getFieldExceptions()[0];
                assertEquals(percent, fieldException.getInputField());
                assertEquals("Enter a whole number from 1 to 100.", fieldException.getMessage());
            }
        }
        assertEquals("Enter a whole number from 1 to 100.", text.getToolTipText());
    }

    @Test
    public void validInputPassesAndClearsTheToolTip() throws InputPanelException {
        // Only the last value is validated: 0 is below the range but is replaced by 100 first.
        percent.setValue("0");
        percent.setValue("100");
        panel.validateInput();
        assertNull(text.getToolTipText());
    }
}
