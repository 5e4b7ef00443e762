/*
 * Supplies the manager's notifier: a single ActionListener that, when fired, passes the same
 * ActionEvent on to each listener registered with this manager.
 */
package org.alrania.ui.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class ActionListeners extends AbstractListenerManager<ActionListener> implements ListenerManager<ActionListener> {

	//================
	//  Object methods
	//================

	/** {@inheritDoc} */
	@Override
	protected ActionListener createNotifier() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getListeners is called on each event, not when the notifier is built.
				for (ActionListener listener : getListeners()) {
					listener.actionPerformed(e);
				}
			}
		};
	}
}
