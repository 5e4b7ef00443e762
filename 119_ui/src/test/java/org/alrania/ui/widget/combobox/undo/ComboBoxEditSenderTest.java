/*
 * Checks that ComboBoxEditSender records selection changes as undoable edits against the right
 * previous item. After selecting b, undoing back to a and selecting c, undoing must restore a, not
 * b.
 */
package org.alrania.ui.widget.combobox.undo;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.undo.UndoManager;

import org.junit.Test;

public class ComboBoxEditSenderTest {

    @Test
    public void aSelectionAfterAnUndoIsRecordedAgainstTheRestoredItem() {
        JComboBox comboBox = new JComboBox(new Object[] {"a", "b", "c"});
        UndoManager undoManager = new UndoManager();
        new ComboBoxEditSender(comboBox).addUndoableEditListener(undoManager);

        comboBox.setSelectedItem("b");
        undoManager.undo();
        comboBox.setSelectedItem("c");

        undoManager.undo();
        assertEquals("a", comboBox.getSelectedItem());
    }
}
