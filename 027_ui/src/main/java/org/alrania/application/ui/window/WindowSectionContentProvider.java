package org.alrania.application.ui.window;

/**
 * Provider of window section content.
 * <p>
 * A separate {@link WindowSectionContentProvider#getContent(WindowSection)}
 * function allows content to be generated in the context of a window section.
 */
public interface WindowSectionContentProvider {
    /**
     * Returns the content ID.
     */
    public String getContentId();

    /**
     * Obtains the content resulting from this content provider. The content may
     * be specialized according to the specified window section.
     * 
     * @param section
     *            the window section in which the content will be added, or
     *            <code>null</code> if not applicable
     */
    public WindowSectionContent getContent(WindowSection section);
}
