package org.alrania.application.ui.window;

/**
 * Notifies a <code>WindowSectionContent</code> of an anticipated change.
 */
public interface WindowSectionContentUpdater {
    /**
     * Notifies the specified window section content of an anticipated change.
     * 
     * @param content
     *            the window section content to update
     */
    public void update(WindowSectionContent content);
}
