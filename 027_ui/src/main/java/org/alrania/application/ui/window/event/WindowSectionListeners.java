/*
 * Listener registry for window section events. Its notifier implements all six
 * WindowSectionListener callbacks, and each one loops over getListeners and forwards the same
 * event to the matching method of every registered listener. A caller therefore makes one call on
 * the notifier rather than iterating itself.
 */
package org.alrania.application.ui.window.event;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public class WindowSectionListeners extends AbstractListenerManager<WindowSectionListener>
        implements ListenerManager<WindowSectionListener> {

    @Override
    protected WindowSectionListener createNotifier() {
        // A new anonymous notifier is returned on each call; it keeps no state of its own and
        // reads the current listeners at each dispatch.
        return new WindowSectionListener() {

            @Override
            public void activeContentChanged(WindowSectionEvent event) {
                // An exception from one listener ends the loop, so later listeners miss that
                // event.
                for (WindowSectionListener listener : getListeners()) {
                    listener.activeContentChanged(event);
                }
            }

            @Override
            public void contentAdded(WindowSectionEvent event) {
                for (WindowSectionListener listener : getListeners()) {
                    listener.contentAdded(event);
                }
            }

            @Override
            public void contentRemoved(WindowSectionEvent event) {
                for (WindowSectionListener listener : getListeners()) {
                    listener.contentRemoved(event);
                }
            }

            @Override
            public void ensureVisibleRequested(WindowSectionEvent event) {
                for (WindowSectionListener listener : getListeners()) {
                    listener.ensureVisibleRequested(event);
                }
            }

            @Override
            public void sectionActivated(WindowSectionEvent event) {
                for (WindowSectionListener listener : getListeners()) {
                    listener.sectionActivated(event);
                }
            }

            @Override
            public void sectionDeactivated(WindowSectionEvent event) {
                for (WindowSectionListener listener : getListeners()) {
                    listener.sectionDeactivated(event);
                }
            }
        };
    }
}
