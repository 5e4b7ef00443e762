package org.alrania.ui.widget.toggle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JToggleButton;
import javax.swing.undo.UndoManager;

import org.junit.Test;

public class ToggleButtonEditSenderTest {

    @Test
    public void aClickAfterAnUndoIsRecordedAgain() {
        JToggleButton toggle = new JToggleButton();
        UndoManager undoManager = new UndoManager();
        new ToggleButtonEditSender(toggle).addUndoableEditListener(undoManager);

        toggle.doClick(0);
        undoManager.undo();
        toggle.doClick(0);

        assertTrue(undoManager.canUndo());
        undoManager.undo();
        assertFalse(toggle.isSelected());
    }
}
