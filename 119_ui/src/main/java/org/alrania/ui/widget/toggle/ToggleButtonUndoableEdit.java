/*
 * Represents one click on a toggle button as an undoable edit. The selection state read at
 * construction is what redo restores, and undo sets its opposite. Each change runs between the
 * optional pre-update and post-update jobs, so an owner can act just before and after the button
 * is set.
 */
package org.alrania.ui.widget.toggle;

import javax.swing.JToggleButton;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.ui.undo.PostUpdateEditJob;
import org.alrania.ui.undo.PreUpdateEditJob;

public class ToggleButtonUndoableEdit extends AbstractUndoableEdit
{
	private final JToggleButton toggle;
	private boolean value;
	private PreUpdateEditJob preUpdateJob;
	private PostUpdateEditJob postUpdateJob;

	public ToggleButtonUndoableEdit(JToggleButton toggle)
	{
		this(toggle, null, null);
	}

	public ToggleButtonUndoableEdit(JToggleButton toggle, PreUpdateEditJob preUpdateJob,
			PostUpdateEditJob postUpdateJob)
	{
		this.toggle = toggle;
		this.preUpdateJob = preUpdateJob;
		this.postUpdateJob = postUpdateJob;

		// Must be built after the click. Example: built while selected, value is true, so undo
		// sets false and redo sets true.
		value = toggle.isSelected();
	}

	@Override
	public void redo() throws CannotRedoException {
		// AbstractUndoableEdit.redo throws CannotRedoException when redo is not allowed, so the
		// button is changed only for a legal redo.
		super.redo();
		applyValue(value);
	}

	@Override
	public void undo() throws CannotUndoException {
		// Likewise throws CannotUndoException when undo is not allowed, before the button is
		// touched.
		super.undo();
		applyValue(!value);
	}

	private void applyValue(boolean value)
	{
		if (preUpdateJob != null) {
			preUpdateJob.beforeUpdate();
		}

		toggle.setSelected(value);

		if (postUpdateJob != null) {
			postUpdateJob.afterUpdate();
		}
	}
}
