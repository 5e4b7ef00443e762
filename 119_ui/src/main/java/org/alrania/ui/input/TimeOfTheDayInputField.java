/*
 * Turns changes to a TimeOfTheDayControl's "Displayed_Time" property into input change events and
 * undoable edits. Each change fires an input change event with the event's old and new values and,
 * when undo is enabled, records a TimeOfTheDayEdit holding the previous and new dates. Undo and
 * redo restore a date through the field's updateSilently. The date read at construction is the
 * undo target for any event that reports no old value.
 */
package org.alrania.ui.input;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.util.time.TimeOfTheDayControl;

public class TimeOfTheDayInputField extends InputField implements PropertyChangeListener {
    private final Date originalDate;

    public TimeOfTheDayInputField(String name, TimeOfTheDayControl inputComponent) {
        super(name, inputComponent, null);
        inputComponent.addPropertyChangeListener("Displayed_Time", this);
        // Captured once and never updated, so every later event without an old value also undoes
        // to this construction-time date.
        originalDate = inputComponent.getDate();
    }

    @Override
    public TimeOfTheDayControl getInputComponent() {
        return (TimeOfTheDayControl) super.getInputComponent();
    }

    @Override
    public void dispose() {
        // Removes the listener under the same property name it was registered with; a plain
        // removal would not match.
        getInputComponent().removePropertyChangeListener("Displayed_Time", this);
    }

    @Override
    public void makeReadOnly() {
        getInputComponent().setEditable(false);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (isSendingInputChangeEvents()) {
            fireInputChangeEvent(e.getOldValue(), e.getNewValue());
        }
        if (isSendingUndoEvents()) {
            // Assumes the property carries Date values; any other type throws ClassCastException
            // here.
            Date oldDate = (Date) e.getOldValue();
            if (oldDate == null) {
                oldDate = originalDate; // no previous value, fall back to the initial date
            }
            fireUndoableEditHappened(new TimeOfTheDayEdit(this, oldDate, (Date) e.getNewValue()));
        }
    }

    @SuppressWarnings("serial")
    private static class TimeOfTheDayEdit extends AbstractUndoableEdit {
        private final TimeOfTheDayInputField sourceField;
        private final Date previousDate;
        private final Date newDate;

        public TimeOfTheDayEdit(TimeOfTheDayInputField sourceField, Date previousDate, Date newDate) {
            this.sourceField = sourceField;
            this.previousDate = previousDate;
            this.newDate = newDate;
        }

        @Override
        public void redo() throws CannotRedoException {
            // super.redo and super.undo throw when the edit is in the wrong state, so the date is
            // changed only for a legal undo or redo.
            super.redo();
            setDate(newDate);
        }

        @Override
        public void undo() throws CannotUndoException {
            super.undo();
            setDate(previousDate);
        }

        @Override
        public String getPresentationName() {
            // The presentation name comes from the field, so every edit of one field shares the
            // same label.
            return sourceField.getUndoRedoPresentation();
        }

        /**
         * Undo and redo both route the control update through the source field's updateSilently.
         */
        private void setDate(final Date date) {
            sourceField.updateSilently(new Runnable() {
                public void run() {
                    sourceField.getInputComponent().setDate(date);
                }
            });
        }
    }
}
