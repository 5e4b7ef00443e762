/*
 * Input field over a day-of-week checkbox panel, with no label. It listens to the panel's
 * "SelectionChanged" property and turns each change into an input-change event and an undoable
 * edit that holds the old and new day arrays. Undoing or redoing writes the stored array back to
 * the panel.
 */
package org.alrania.ui.input;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.util.time.DayOfTheWeekCheckBoxPanel;
import org.alrania.util.time.DayOfTheWeek;

public class DayOfTheWeekInputField extends InputField implements PropertyChangeListener {
	public DayOfTheWeekInputField(String name, DayOfTheWeekCheckBoxPanel input) {
		super(name, input, null);

		// dispose detaches using the same property name, so the two strings must stay in step.
		input.addPropertyChangeListener("SelectionChanged", this);
	}

	@Override
	public DayOfTheWeekCheckBoxPanel getInputComponent() {
		return (DayOfTheWeekCheckBoxPanel) super.getInputComponent();
	}

	@Override
	public void makeReadOnly() {
		getInputComponent().makeReadOnly();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (isSendingInputChangeEvents()) {
			fireInputChangeEvent(evt.getOldValue(), evt.getNewValue());
		}

		if (isSendingUndoEvents()) {
			// The property values must be DayOfTheWeek arrays or null, or this cast throws
			// ClassCastException.
			fireUndoableEditHappened(new DaysSelectedEdit(this, (DayOfTheWeek[])evt.getOldValue(), (DayOfTheWeek[])evt.getNewValue()));
		}
	}

	@Override
	public void dispose() {
		getInputComponent().removePropertyChangeListener("SelectionChanged", this);
	}

	private static class DaysSelectedEdit extends AbstractUndoableEdit {
		private DayOfTheWeekInputField sourceField;
		private DayOfTheWeek[] previousValue;
		private DayOfTheWeek[] newValue;

		public DaysSelectedEdit(DayOfTheWeekInputField sourceField, DayOfTheWeek[] previousValue, DayOfTheWeek[] newValue) {
			this.sourceField = sourceField;
			this.previousValue = previousValue;
			this.newValue = newValue;
		}

		@Override
		public void redo() throws CannotRedoException {
			// super.redo throws CannotRedoException when the edit cannot be redone, so the
			// selection changes only after that check passes; undo works the same way.
			super.redo();
			setSelection(this.newValue);
		}

		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			setSelection(this.previousValue);
		}

		private void setSelection(final DayOfTheWeek[] selection) {
			// The selection is applied through the field's updateSilently, the same path the combo
			// field's silent setters use.
			this.sourceField.updateSilently(new Runnable() {
				@Override
				public void run() {
					DaysSelectedEdit.this.sourceField.getInputComponent().setSelection(selection);
				}
			});
		}
	}
}
