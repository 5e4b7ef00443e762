/*
 * Text field whose content is read and written as a Date through a DateFormat. Validation and
 * reading both parse the text, and setDate formats a date into the text. setDate reports the
 * change as a single date-level undoable edit rather than as text edits.
 */
package org.alrania.ui.input;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.alrania.ui.input.undo.DateUndoableEdit;
import org.alrania.ui.widget.text.KongaTextField;

public class DateInputField extends TextBasedInputField {
	private final DateFormat dateFormat;

	public DateInputField(String name, DateFormat dateFormat, int columns, JLabel label) {
		this(name, dateFormat, new KongaTextField(columns), label);
	}

	public DateInputField(String name, DateFormat dateFormat, JTextComponent input, JLabel label) {
		super(name, input, label);

		Preconditions.checkNotNull(dateFormat, "format");

		this.dateFormat = dateFormat;
	}

	@Override
	public boolean isInputValid(String input) {
		try {
			// Only whether parsing succeeds matters; the parsed date is discarded.
			this.dateFormat.parse(input);
			return true;
		} catch (ParseException e) {
			setErrorMessage(getInvalidMessage(input));
			return false;
		}
	}

	@Override
	public Date getValue() {
		try {
			return getDate();
		} catch (ParseException e) {
			// Text the format cannot parse yields null instead of an exception.
			return null;
		}
	}

	public Date getDate() throws ParseException {
		return this.dateFormat.parse(getText());
	}

	public void setDate(Date date) {
		// Text edit recording is blocked while the text is replaced, so the only undo entry is the
		// DateUndoableEdit; the finally block unblocks it even if formatting throws.
		setTextUndoableEditsBlocked(true);
		try {
			// Read before setText, so it reflects the previous text.
			Date oldDate = getValue();
			if (date == null) {
				setText("");
			} else {
				setText(this.dateFormat.format(date));
			}

			// Objects.equal treats two nulls as equal, so setting null on a field whose text does
			// not parse fires no edit.
			if (!Objects.equal(date, oldDate)) {
				fireUndoableEditHappened(new DateUndoableEdit(this, oldDate, date));
			}
		} finally {
			setTextUndoableEditsBlocked(false);
		}
	}

	public String getInvalidMessage(String input) {
		// The message depends only on the format, not on the rejected input.
		return PackageResources.DateInputField.getInvalidFormat(this.dateFormat);
	}
}
