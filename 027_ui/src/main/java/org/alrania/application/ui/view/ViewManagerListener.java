package org.alrania.application.ui.view;

import java.util.EventListener;

/**
 * A {@link ViewManagerListener} represents a "listener" object that can receive notices for events affecting
 * views.
 * 
 */
public interface ViewManagerListener extends EventListener {

    /**
     * Called when a view has been loaded. At this point, it is possible that the view is not
     * visible yet.
     *
     * @param event
     *            The view event.
     */
    void viewIsLoaded(ViewManagerEvent event);


    /**
     * Called when a view has become visible.
     *
     * @param event
     *            The view event.
     */
    void viewIsDisplayed(ViewManagerEvent event);


    /**
     * Called when a view has been removed.
     *
     * @param event
     *            The view event.
     */
    void viewWasRemoved(ViewManagerEvent event);
}
