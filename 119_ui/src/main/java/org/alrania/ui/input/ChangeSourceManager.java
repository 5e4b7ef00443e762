/*
 * Standalone ChangeSource that an owner can hold and delegate to instead of subclassing. It keeps
 * the two listener lists and flags, and its send methods apply the flags themselves, so callers
 * can send without checking and events are dropped while the matching flag is off. Both flags
 * start false, so nothing is delivered until they are switched on.
 */
package org.alrania.ui.input;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.event.UndoableEditListeners;

public final class ChangeSourceManager implements ChangeSource {
	private final InputChangeListeners changeListeners = new InputChangeListeners();
	private final UndoableEditListeners undoListeners = new UndoableEditListeners();

	private boolean isSendingInputChangeEvents;
	private boolean isSendingUndoEvent;

	@Override
	public boolean isSendingInputChangeEvents() {
		return this.isSendingInputChangeEvents;
	}

	@Override
	public void setSendInputChangeEvents(boolean isSendingInputChangeEvents) {
		this.isSendingInputChangeEvents = isSendingInputChangeEvents;
	}

	@Override
	public void addInputChangeListener(InputChangeListener changeListener) {
		this.changeListeners.add(changeListener);
	}

	@Override
	public void removeInputChangeListener(InputChangeListener changeListener) {
		this.changeListeners.remove(changeListener);
	}

	@Override
	public boolean isSendingUndoEvents() {
		return this.isSendingUndoEvent;
	}

	@Override
	public void setSendUndoEvents(boolean isSendingUndoEvent) {
		this.isSendingUndoEvent = isSendingUndoEvent;
	}

	@Override
	public void addUndoableEditListener(UndoableEditListener undoListener) {
		this.undoListeners.add(undoListener);
	}

	@Override
	public void removeUndoableEditListener(UndoableEditListener undoListener) {
		this.undoListeners.remove(undoListener);
	}

	public void sendUndoableEdit(Object source, UndoableEdit edit) {
		// The event is built and sent only when undo sending is on and at least one listener
		// exists; with no listeners no UndoableEditEvent is ever created.
		if (this.isSendingUndoEvent && !this.undoListeners.isEmpty()) {
			sendUndoableEditImpl(new UndoableEditEvent(source, edit));
		}
	}

	public void sendUndoableEdit(UndoableEditEvent event) {
		// The same gate applies to an already-built event, which is simply not delivered when the
		// gate is closed.
		if (this.isSendingUndoEvent && !this.undoListeners.isEmpty()) {
			sendUndoableEditImpl(event);
		}
	}

	private void sendUndoableEditImpl(UndoableEditEvent event) {
		this.undoListeners.call().undoableEditHappened(event);
	}

	public void sendChangeEvent(InputChangeEvent event) {
		// Unlike the undo path, there is no empty-list check here, only the flag.
		if (this.isSendingInputChangeEvents) {
			this.changeListeners.call().inputChanged(event);
		}
	}
}
