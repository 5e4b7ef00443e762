package org.alrania.application.ui.view;

/**
 * An abstract adapter class for view manager listener events. The methods in this
 * class are empty; this class is provided as convenience for easily creating listeners
 * by extending this class and overriding only the methods of interest.
 *
 * 
 */
public abstract class ViewManagerAdapter implements ViewManagerListener {

    /**
     * Indicates the given view is displayed.
     *
     * @param event view manager event
     */
    @Override
    public void viewIsDisplayed(ViewManagerEvent event) {
    }


    /**
     * Indicates the given view is loaded (but not necessarily visible).
     *
     * @param event view manager event
     */
    @Override
    public void viewIsLoaded(ViewManagerEvent event) {
    }


    /**
     * Indicates a view has been removed.
     *
     * @param event view manager event
     */
    @Override
    public void viewWasRemoved(ViewManagerEvent event) {
    }
}
