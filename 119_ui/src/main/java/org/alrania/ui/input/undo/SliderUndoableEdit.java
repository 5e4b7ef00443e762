/*
 * Undo and redo step for a slider field. It stores the integer values before and after a change
 * and writes one of them back through the field's setValueSilently.
 */
package org.alrania.ui.input.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.input.SliderInputField;

public class SliderUndoableEdit extends AbstractUndoableEdit {

    private final SliderInputField inputField;
    private final int oldValue;
    private final int newValue;

    public SliderUndoableEdit(SliderInputField inputField, int oldValue, int newValue) {
        this.inputField = inputField;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void redo() throws CannotRedoException {
        // super.redo throws CannotRedoException unless the edit was undone first, so the value is
        // written only on a valid transition.
        super.redo();

        setValue(newValue);
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();

        setValue(oldValue);
    }

    private void setValue(int value) {
        inputField.setValueSilently(value);
    }

    @Override
    public String getPresentationName() {
        return inputField.getUndoRedoPresentation();
    }
}
