/*
 * Undo and redo step for a date field. It keeps the dates before and after a change and writes one
 * of them back by running the field's setDate inside updateSilently.
 */
package org.alrania.ui.input.undo;

import java.util.Date;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.input.DateInputField;

public class DateUndoableEdit extends AbstractUndoableEdit {

    private final DateInputField field;
    private final Date oldDate;
    private final Date newDate;

    public DateUndoableEdit(DateInputField field, Date oldDate, Date newDate) {
        this.field = field;
        this.oldDate = oldDate;
        this.newDate = newDate;
    }

    @Override
    public String getPresentationName() {
        return field.getUndoRedoPresentation();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        setDate(newDate);
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        setDate(oldDate);
    }

    /**
     * date must be final because the anonymous Runnable captures it. The Date objects are the same
     * references the constructor received.
     */
    private void setDate(final Date date) {
        field.updateSilently(new Runnable() {

            @Override
            public void run() {
                field.setDate(date);
            }
        });
    }
}
