package org.alrania.application.ui.window;

import java.awt.event.KeyEvent;

/**
 * Returning true marks the key event as consumed.
 */
public interface WindowKeyDispatcher {
    /**
     * @param evt
     *            the key event
     * @param window
     *            the window
     * @return <code>true</code> if the event has been consumed.
     */
    public boolean dispatch(KeyEvent evt, ApplicationWindow window);

    /**
     * Returns the dispatcher ID.
     */
    public String getId();
}
