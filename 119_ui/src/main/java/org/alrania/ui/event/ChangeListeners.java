/*
 * Provides the notifier for ChangeListener registrations: a single ChangeListener whose
 * stateChanged hands the same ChangeEvent to each listener from getListeners, one after another on
 * the calling thread.
 */
package org.alrania.ui.event;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class ChangeListeners extends AbstractListenerManager<ChangeListener> implements ListenerManager<ChangeListener> {

	//================
	//  Object methods
	//================

	/** {@inheritDoc} */
	@Override
	protected ChangeListener createNotifier() {
		return new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				for (ChangeListener listener : getListeners()) {
					listener.stateChanged(e);
				}
			}
		};
	}
}
