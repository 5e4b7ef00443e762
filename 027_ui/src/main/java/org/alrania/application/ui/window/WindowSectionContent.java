package org.alrania.application.ui.window;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Content of a {@link WindowSection}.
 */
public interface WindowSectionContent extends WindowElement {
    /**
     * Returns the window section currently displaying this content, or
     * <code>null</code> if the content is not displayed anywhere.
     */
    public WindowSection getWindowSection();

    /**
     * Returns the title of this window section content. The title will typically be
     * the text displayed by any tab that displays this window section content.
     */
    public String getTitle();

    /**
     * Returns the icon of this window section content. The icon will typically be
     * the icon displayed by any tab that displays this window section content.
     */
    public Icon getIcon();

    /**
     * Decorates the specified canvas to visually represent this window section
     * content.
     * 
     * @param canvas
     *            the canvas to add elements to
     */
    public void decorate(JComponent canvas);

    /**
     * Returns whether user can drag out the window section content to detach it
     * or not.
     */
    public boolean isDetachable();

    /*
     * As a window element, this window section content can only be added to or
     * removed from a window.
     */

    /**
     * Adds this window section content to the window.
     * 
     * @param window
     *            the window to add to
     */
    @Override
    public void addToWindow(ApplicationWindow window);

    /**
     * Closes this window section content. This method removes this window
     * section content from the window.
     * 
     * @param evenIfDirty
     *            <code>true</code> if it should be closed even if it contains
     *            unsaved changes, or <code>false</code> if the user should be
     *            asked to save changes
     */
    @Override
    public boolean removeFromWindow(boolean evenIfDirty);
}
