/*
 * Listener registry for active-object changes; its notifier is a single listener that fans each
 * event out to every registered listener.
 */
package org.alrania.application.ui.window.event;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class ActiveObjectProviderListeners extends AbstractListenerManager<ActiveObjectProviderListener>
        implements ListenerManager<ActiveObjectProviderListener> {

    @Override
    protected ActiveObjectProviderListener createNotifier() {
        return new ActiveObjectProviderListener() {

            @Override
            public void activeObjectsChanged(ActiveObjectProviderEvent event) {
                // Listeners are called in the order getListeners returns them, and all receive the
                // same event instance.
                for (ActiveObjectProviderListener listener : getListeners()) {
                    listener.activeObjectsChanged(event);
                }
            }
        };
    }
}
