/*
 * Gives listeners a switch to skip events: subclasses pass each event and its handler to
 * EventHandler.handle, which runs the handler only while not blocked.
 */
package org.alrania.ui.event;

import java.util.EventListener;
import java.util.EventObject;

public abstract class BlockableEventListener implements EventListener {
	protected interface IDelegate<T extends EventObject> {
		public void execute(T evt);
	}

	private boolean m_isBlocked = false;
	private boolean m_isOneTimeBlocked = false;

	protected final class EventHandler<T extends EventObject> {
		public final void handle(final T evt, final IDelegate<T> delegate) {
			if (isBlocked()) {
				// After blockOneTime, the first event is swallowed and the block is lifted; a
				// block set by setBlocked(true) stays until it is cleared.
				if (isOneTimeBlocked()) {
					setBlocked(false);
				}
			} else {
				delegate.execute(evt);
			}
		}
	}

	public final void blockOneTime() {
		m_isBlocked = true;
		m_isOneTimeBlocked = true;
	}

	public final boolean isOneTimeBlocked() {
		return m_isOneTimeBlocked;
	}

	public final void setBlocked(final boolean blocked) {
		m_isBlocked = blocked;

		if (!blocked) {
			m_isOneTimeBlocked = false;
		}
	}

	public final boolean isBlocked() {
		return m_isBlocked;
	}
}
