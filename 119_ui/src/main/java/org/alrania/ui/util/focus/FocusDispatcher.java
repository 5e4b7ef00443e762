/*
 * Fans out each focus event to every registered receiver in the order they were added, so several
 * listeners can share one FocusListener slot. The copy-on-write list lets a receiver add or remove
 * receivers during dispatch; the pass already running keeps using the old list.
 */
package org.alrania.ui.util.focus;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FocusDispatcher implements FocusListener {
	
	private final List<FocusListener> receivers = new CopyOnWriteArrayList<>();
	
	public void addReceiver(FocusListener listener) {
		receivers.add(listener);
	}
	
	public void removeReceiver(FocusListener listener) {
		receivers.remove(listener);
	}

	@Override
	public void focusGained(FocusEvent e) {
		for (FocusListener receiver : receivers) {
			receiver.focusGained(e);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		for (FocusListener receiver : receivers) {
			receiver.focusLost(e);
		}
	}
}
