/*
 * Collects the significant edits from one text component's document into a CompoundEdit. When the
 * shared UndoableEditTimer asks for it, that group goes to listeners as a single edit. Gaining
 * focus registers this sender with the timer. Losing focus removes it, which first sends whatever
 * is pending. Incoming edits and sendEdit lock on the sender, so no edit is added while the group
 * is being ended and handed on.
 */
package org.alrania.ui.widget.text.undo;

import com.google.common.base.Preconditions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.undo.AbstractUndoableEditSender;
import org.alrania.ui.undo.UndoableEditSender;

public class UndoableTextEditSender
		extends AbstractUndoableEditSender
		implements UndoableEditSender, UndoableEditListener
{
	private final JTextComponent textComponent;

	/**
	 * Null between sends; the first significant edit after a send creates it.
	 */
	private CompoundEdit compountEdit;

	private FocusHandler focusHandler;

	public UndoableTextEditSender(JTextComponent component)
	{
		textComponent = Preconditions.checkNotNull(component, "c");

		installListeners();
	}

	@Override
	public void dispose()
	{
		// A repeated dispose returns here, so the listeners are removed once.
		if (isDisposed()) {
			return;
		}

		focusHandler.uninstall(textComponent);
		textComponent.getDocument().removeUndoableEditListener(this);

		super.dispose();
	}

	private void installListeners()
	{
		focusHandler = new FocusHandler();
		focusHandler.install(textComponent);

		textComponent.getDocument().addUndoableEditListener(this);
	}

	private void updateEdit(UndoableEdit e)
	{
		// Created lazily, so a send with nothing gathered fires nothing.
		if (compountEdit == null) {
			compountEdit = new CompoundEdit();
		}
		compountEdit.addEdit(e);
	}

	@Override
	public synchronized void sendEdit()
	{
		// end closes the group to further edits before it is fired. Dropping it makes the next
		// edit start a fresh group.
		if (compountEdit != null) {
			compountEdit.end();
			fireUndoableEditHappened(compountEdit);
			compountEdit = null;
		}
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e)
	{
		// Insignificant edits neither delay the send nor join the group.
		if (e.getEdit().isSignificant()) {
			synchronized(this) {
				// Restarts the delay before adding the edit, and both steps run under the same
				// lock as sendEdit.
				UndoableEditTimer.getTimer().undoableEditHappened(e);
				updateEdit(e.getEdit());
			}
		}
	}

	private class FocusHandler implements FocusListener
	{
		@Override
		public void focusGained(FocusEvent e)
		{
			UndoableEditTimer.getTimer().registerSender(
					UndoableTextEditSender.this);
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			UndoableEditTimer.getTimer().removeSender(
					UndoableTextEditSender.this);
		}

		public void install(JTextComponent text)
		{
			text.addFocusListener(this);
			// A component that already has focus gets no focusGained event, so registration runs
			// here directly. The null event is not read.
			if (text.hasFocus()) {
				focusGained(null);
			}
		}

		public void uninstall(JTextComponent text)
		{
			text.removeFocusListener(this);
		}
	}
}
