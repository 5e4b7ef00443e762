/*
 * Listener list for input-change events. Its notifier passes each event to every listener returned
 * by getListeners, in that order.
 */
package org.alrania.ui.input;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class InputChangeListeners extends AbstractListenerManager<InputChangeListener> implements ListenerManager<InputChangeListener> {
	@Override
	protected InputChangeListener createNotifier() {
		return new InputChangeListener() {
			@Override
			public void inputChanged(InputChangeEvent event) {
				for (InputChangeListener listener : getListeners()) {
					listener.inputChanged(event);
				}
			}
		};
	}
}
