package org.alrania.application.ui.view;

import org.alrania.application.ui.window.ApplicationWindow;

/**
 * <p>A View represents an abstraction of an area on the screen of the UI.</p>
 *
 * <p>Implementers of the View should make sure that this object can uniquely
 * identify itself (through the ID field). Two View objects should not have the
 * same ID unless they represent the exact same behavior.</p>
 *
 * <p>A View is told whether it is active through the setActive() method. This
 * method is called back through the {@link ViewActivationResource}.</p>
 *
 * <p>Views are managed by a {@link ViewManager}.</p>
 *
 * 
 */
public interface View {

    /**
     * The unique ID that identifies this view.
     *
     * @return the view unique ID
     */
    String getID();

    /**
     * Returns the application window this view belongs to.
     *
     * @return the application window
     */
    ApplicationWindow getWindow();

    /**
     * Prepares this view before it is displayed.
     *
     * @return true if prepared, false if canceled
     */
    boolean prepareForDisplay();

    /**
     * Determines whether this view may be removed. If false, the removal will be aborted.
     * Otherwise, its prepareForRemoval() method will be called before it is removed.
     *
     * @return true if removal is allowed
     */
    boolean allowsRemoval();

    /**
     * The method used by the view framework to tell the view to dispose its resources.
     */
    void prepareForRemoval();

    /**
     * Call-back method used by the view activation resource to let the view know whether it is
     * the active view.
     *
     * @param active
     *         true if this object is now the active view, false if it is not the active view anymore
     *
     * @see ViewActivationResource#dispose(org.alrania.application.ui.window.WindowElement)
     */
    void setActive(boolean active);
}
