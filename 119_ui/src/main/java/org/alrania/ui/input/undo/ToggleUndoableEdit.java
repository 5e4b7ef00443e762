/*
 * Undo and redo step for a toggle-button field. It stores only the state after the change and
 * treats the opposite as the state before it. Both directions run inside the field's
 * updateSilently.
 */
package org.alrania.ui.input.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.input.ToggleButtonInputField;

public class ToggleUndoableEdit extends AbstractUndoableEdit {

    private final ToggleButtonInputField field;
    private boolean newValue;

    public ToggleUndoableEdit(ToggleButtonInputField field, boolean newValue) {
        this.field = field;
        this.newValue = newValue;
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();

        setState(newValue);
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();

        // The earlier state is taken as the negation. For example, with newValue true, undo calls
        // setState(false) and redo calls setState(true).
        setState(!newValue);
    }

    private void setState(final boolean selected) {
        field.updateSilently(new Runnable() {

            @Override
            public void run() {
                // Selecting goes through doClick on the input component, so the button's own click
                // handling runs. Deselecting sets the field directly.
                if (selected) {
                    field.getInputComponent().doClick();
                } else {
                    field.setSelected(false);
                }
            }
        });
    }

    @Override
    public String getPresentationName() {
        return field.getUndoRedoPresentation();
    }
}
