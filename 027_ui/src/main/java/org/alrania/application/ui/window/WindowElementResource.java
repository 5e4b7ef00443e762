package org.alrania.application.ui.window;

/**
 * Resource of a {@link WindowElement}.
 */
public interface WindowElementResource {
    /**
     * Returns the assigned life span of this resource.
     */
    public WindowElementStateSpan getLifeSpan();

    /**
     * Creates this resource.
     * 
     * @param windowElement
     *            the window element on which to create this resource
     */
    public void create(WindowElement windowElement);

    /**
     * Disposes this resource.
     * 
     * @param windowElement
     *            the window element for which to dispose this resource
     */
    public void dispose(WindowElement windowElement);
}
