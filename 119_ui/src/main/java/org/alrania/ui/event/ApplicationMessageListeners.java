/*
 * Builds the notifier for ApplicationMessageListener registrations: one listener whose
 * incomingMessage relays each ApplicationMessageEvent unchanged to every registered listener, in
 * getListeners order.
 */
package org.alrania.ui.event;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class ApplicationMessageListeners extends AbstractListenerManager<ApplicationMessageListener> implements ListenerManager<ApplicationMessageListener> {

	//================
	//  Object methods
	//================

	/** {@inheritDoc} */
	@Override
	protected ApplicationMessageListener createNotifier() {
		return new ApplicationMessageListener() {
			public void incomingMessage(ApplicationMessageEvent e) {
				for (ApplicationMessageListener listener : getListeners()) {
					// An exception thrown here stops delivery to the remaining listeners.
					listener.incomingMessage(e);
				}
			}
		};
	}
}
