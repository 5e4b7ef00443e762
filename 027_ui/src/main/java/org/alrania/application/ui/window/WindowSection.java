package org.alrania.application.ui.window;

import javax.swing.JComponent;

import org.alrania.application.ui.window.event.WindowSectionListener;

/**
 * Section of an {@link ApplicationWindow}.
 */
public interface WindowSection {
    /**
     * Returns the window containing this window section.
     */
    public ApplicationWindow getWindow();
    
    /**
     * Adds content to this section. The content must not already be added to
     * the section, but it may be added in another section of the same window.
     * Addition of the content may be cancelled by the supplied callback object.
     * 
     * @param content
     *            the content to add
     * @param callback callback for determining whether to add the content, or
     * <code>null</code> if not applicable
     */
    public void addContent(WindowSectionContent content, AddContentCallback callback);

    /**
     * Removes content from this section. If the specified content was not added
     * to this section, nothing happens.
     * 
     * @param content
     *            the content to remove
     * @return <code>true</code> is the content was removed from the section,
     * or <code>false</code> if it was not
     */
    public boolean removeContent(WindowSectionContent content);

    /**
     * Obtains the content with the specified ID if it is contained in this
     * section, or null if it is not.
     * 
     * @param id
     *            the content ID
     */
    public WindowSectionContent getContent(String id);
    
    /**
     * Indicates whether this section contains content with the specified id.
     * 
     * @param id
     *            the content ID
     */
    public boolean containsContent(String id);

    /**
     * Sets the active content in this window section.
     * 
     * @param content the content which should be activated, or <code>null</code>
     * to activate no content
     */
    public void setActiveContent(WindowSectionContent content);

    /**
     * Returns the active content in this window section. In most cases, the
     * active content is the content currently displayed by this window section.
     *
     * @return the active content, or <code>null</code> if this section has no content
     */
    public WindowSectionContent getActiveContent();

    /**
     * Ensures this section is visible.
     */
    public void ensureVisible();

    /**
     * Decorates this section into the specified canvas for display.
     *
     * @param canvas the canvas
     */
    public void decorate(JComponent canvas);

    /**
     * Adds a listener for events on this window section.
     *
     * @param listener the listener
     */
    public void addWindowSectionListener(WindowSectionListener listener);

    /**
     * Removes a listener for events on this window section.
     *
     * @param listener the listener
     */
    public void removeWindowSectionListener(WindowSectionListener listener);
}
