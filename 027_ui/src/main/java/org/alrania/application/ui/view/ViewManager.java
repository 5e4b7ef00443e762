package org.alrania.application.ui.view;

/**
 * A {@code ViewManager} manages the {@link View} objects that are shown in the user interface.
 * 
 */
public interface ViewManager {

    /**
     * Verifies the existence of a view with the specified ID.
     *
     * @param viewId
     *            The ID of the view to find.
     *
     * @return {@code true} if a view already exists with the specified ID,
     *         {@code false} otherwise.
     */
    boolean hasView(String viewId);


    /**
     * Show the view with the provided Id.
     *
     * @param viewId
     *            The Id of the view to show.
     */
    void showView(String viewId);


    /**
     * Determines whether any view is visible or not.
     *
     * @return {@code true} if and only if at least one view is currently visible.
     */
    boolean hasVisibleViews();


    /**
     * Removes the specified view if it exists.
     *
     * @param viewId
     *            The Id of the view to remove.
     *
     * @see View#prepareForRemoval()
     */
    void removeView(String viewId);


    /**
     * Adds a listener to this manager.
     *
     * @param listener
     *            The listener of view manager events.
     */
    void addViewManagerListener(ViewManagerListener listener);


    /**
     * Removes a listener from this manager.
     *
     * @param listener
     *            The listener of view manager events.
     */
    void removeViewManagerListener(ViewManagerListener listener);
}
