/*
 * Creates the notifier for UndoableEditListener registrations: a single listener that forwards
 * each UndoableEditEvent, unchanged, to every listener getListeners returns when the event
 * arrives.
 */
package org.alrania.ui.event;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class UndoableEditListeners extends AbstractListenerManager<UndoableEditListener> implements ListenerManager<UndoableEditListener> {

	//================
	//  Object methods
	//================

	@Override
	protected UndoableEditListener createNotifier() {
		return new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent e) {
				for (UndoableEditListener listener : getListeners()) {
					// Listeners are called in sequence, so an exception from one skips those after
					// it.
					listener.undoableEditHappened(e);
				}
			}
		};
	}
}
