/*
 * Listener registry for window element state changes, whose notifier relays each event to all
 * registered listeners.
 */
package org.alrania.application.ui.window.event;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class WindowElementStateListeners extends AbstractListenerManager<WindowElementStateListener>
        implements ListenerManager<WindowElementStateListener> {

    @Override
    protected WindowElementStateListener createNotifier() {
        return new WindowElementStateListener() {

            @Override
            public void stateChanged(WindowElementStateEvent event) {
                // Each listener gets the same event object, in the order getListeners yields them.
                for (WindowElementStateListener listener : getListeners()) {
                    listener.stateChanged(event);
                }
            }
        };
    }
}
