/*
 * Turns user clicks on a JToggleButton into undoable edits. The nested EditProducer listens for
 * action events and compares the button's selection with the last value it recorded. When the
 * value changed, it builds a ToggleButtonUndoableEdit that uses the producer for both its before
 * and after hooks, then passes the edit to handleEdit. The sender owns the producer and detaches
 * its listener on dispose.
 */
package org.alrania.ui.widget.toggle;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import org.alrania.ui.undo.AbstractUndoableEditSender;

public class ToggleButtonEditSender extends AbstractUndoableEditSender
{
	private final JToggleButton toggle;
	private final EditProducer editProducer;

	public ToggleButtonEditSender(JToggleButton toggle)
	{
		Preconditions.checkNotNull(toggle, "toggle");

		this.toggle = toggle;
		// install reads sender.toggle, so the field must be assigned first.
		this.editProducer = EditProducer.install(this);
	}

	@Override
	public void dispose()
	{
		if (isDisposed()) {
			return;
		}
		editProducer.uninstall(toggle);
		super.dispose();
	}

	private final static class EditProducer
			extends AbstractUndoableEditSender.AbstractEditProducer
			implements ActionListener
	{
		private final JToggleButton toggle;
		/**
		 * Last selection state seen, first read from the button at construction.
		 */
		private boolean value;

		private EditProducer(ToggleButtonEditSender sender)
		{
			super(sender);
			toggle = sender.toggle;
			value = toggle.isSelected();
		}

		public static EditProducer install(ToggleButtonEditSender sender)
		{
			EditProducer p = new EditProducer(sender);
			sender.toggle.addActionListener(p);
			return p;
		}

		public void uninstall(JToggleButton toggle)
		{
			toggle.removeActionListener(this);
		}

		@Override
		public void afterUpdate()
		{
			super.afterUpdate();
			// Undo and redo set the toggle without an action event, so the stored value follows
			// them here.
			value = toggle.isSelected();
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// While blocked, no edit is made; afterUpdate then stores the new value.
			if (isBlocked()) {
				return;
			}

			JToggleButton toggle = (JToggleButton) e.getSource();

			final boolean newVal = toggle.isSelected();
			// Action events that leave the selection unchanged create no edit. Example: value is
			// false and a click selects the button, so newVal is true and an edit is built. The
			// stored value then becomes true.
			if (newVal != value) {
				// The edit reads isSelected at construction, so it records the new state. Undo
				// applies the opposite.
				ToggleButtonUndoableEdit edit = new ToggleButtonUndoableEdit(
						toggle, this, this);
				value = newVal;
				handleEdit(edit);
			}
		}
	}
}
