package org.alrania.application.ui.window;

import java.util.EnumSet;

import org.alrania.application.ui.window.event.WindowElementStateListener;

/**
 * Configurable element of the {@link ApplicationWindow}.
 */
public interface WindowElement {
    /**
     * Returns the identifier of this window element instance.
     */
    public String getId();

    /**
     * Returns the window if this window element is added to a window, or
     * <code>null</code> if not.
     */
    public ApplicationWindow getWindow();

    /**
     * Returns the current window element state.
     */
    public EnumSet<WindowElementState> getState();

    /**
     * Adds this window element to the window.
     * 
     * @param window
     *            the window to add to
     */
    public void addToWindow(ApplicationWindow window);

    /**
     * Closes this window element. This method removes this window element from
     * the window.
     * 
     * @param evenIfDirty
     *            <code>true</code> if it should be closed even if it contains
     *            unsaved changes, or <code>false</code> if the user should be
     *            asked to save changes
     */
    public boolean removeFromWindow(boolean evenIfDirty);

    /**
     * Adds a resource to the content of this window element.
     * 
     * @param resource
     *            the resource to add
     */
    public void addResource(WindowElementResource resource);

    /**
     * Removes a resource from the content of this window element.
     * 
     * @param resource
     *            the resource to remove
     */
    public void removeResource(WindowElementResource resource);

    /**
     * Appends an anticipated state. This function is called by the window
     * element itself when it anticipates state changes.
     * 
     * @param state
     *            the anticipated state
     */
    public void appendState(WindowElementState state);

    /**
     * Revokes an anticipated state.
     * 
     * @param state
     *            the state to revoke
     */
    public void revokeState(WindowElementState state);

    /**
     * Adds a window element state listener for this element.
     * 
     * @param lstr
     *            the listener to add
     */
    public void addStateListener(WindowElementStateListener lstr);

    /**
     * Removes a window element state listener from this element.
     * 
     * @param lstr
     *            the listener to remove
     */
    public void removeStateListener(WindowElementStateListener lstr);
}
