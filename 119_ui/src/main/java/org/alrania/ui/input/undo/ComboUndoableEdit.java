/*
 * Undo and redo step for a combo-box field. It holds the items selected before and after a change
 * and restores one of them through the field's setSelectedItemSilently.
 */
package org.alrania.ui.input.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.input.ComboBoxInputField;

public class ComboUndoableEdit extends AbstractUndoableEdit {

    private final ComboBoxInputField field;
    private Object previousValue;
    private Object newValue;

    public ComboUndoableEdit(ComboBoxInputField field, Object oldValue, Object newValue) {
        this.field = field;
        this.previousValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();

        setSelection(newValue);
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();

        setSelection(previousValue);
    }

    private void setSelection(Object selection) {
        field.setSelectedItemSilently(selection);
    }

    /**
     * The name is fetched from the field on each call, so it follows the field's current
     * presentation text rather than the text at the time the edit was made.
     */
    @Override
    public String getPresentationName() {
        return field.getUndoRedoPresentation();
    }
}
