/*
 * Holds registered view manager listeners and supplies one notifier that passes each event on to
 * all of them.
 */
package org.alrania.application.ui.view;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

/**
 * Manages a set of listeners.
 *
 * 
 */
public final class ViewManagerListeners extends AbstractListenerManager<ViewManagerListener>
        implements ListenerManager<ViewManagerListener> {

    @Override
    protected ViewManagerListener createNotifier() {
        // Each of the three callbacks sends the same event object to every listener that
        // getListeners returns, one after another.
        return new ViewManagerListener() {

            @Override
            public void viewIsDisplayed(ViewManagerEvent event) {
                // Nothing catches exceptions here, so if one listener throws, the listeners after
                // it never receive the event.
                for (ViewManagerListener listener : getListeners()) {
                    listener.viewIsDisplayed(event);
                }
            }

            @Override
            public void viewIsLoaded(ViewManagerEvent event) {
                for (ViewManagerListener listener : getListeners()) {
                    listener.viewIsLoaded(event);
                }
            }

            @Override
            public void viewWasRemoved(ViewManagerEvent event) {
                for (ViewManagerListener listener : getListeners()) {
                    listener.viewWasRemoved(event);
                }
            }
        };
    }
}
