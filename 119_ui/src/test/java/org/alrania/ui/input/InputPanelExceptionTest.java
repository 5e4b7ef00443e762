/*
 * Nests a panel whose validateInput always throws inside an outer panel, and expects the outer
 * validateInput to fail with the same message instead of accepting the input.
 */
package org.alrania.ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class InputPanelExceptionTest {

    @Test
    public void nestedPanelFailingWithAMessageReachesTheCaller() {
        InputPanel panel = new InputPanel();
        panel.addInputPanel(new InputPanel() {
            @Override
            public void validateInput() throws InputPanelException {
                throw new InputPanelException("Enter a delimiter.");
            }
        });
        // fail runs only if validateInput returns normally; its AssertionError is not an
        // InputPanelException, so the catch below does not swallow it.
        try {
            panel.validateInput();
            fail("accepted the nested panel's failure");
        } catch (InputPanelException e) {
            assertEquals("Enter a delimiter.", e.getMessage());
        }
    }
}
