package org.alrania.application.ui.view;

import org.alrania.application.ui.window.toolbar.ToolBarManager;

/**
 * A view tool bar manager is a <code>ToolBarManager</code> for views that also
 * provides a way to add and remove extensions.
 *
 *
 */
public interface ViewToolBarManager extends ToolBarManager {

    /**
     * Adds tool bar extensions to this tool bar panel. The access to these extensions varies
     * according to the implementer.
     */
    void addExtensions();


    /**
     * Removes all tool bar extensions from this tool bar panel. The access to these extensions varies
     * according to the implementer.
     */
    void removeExtensions();
}
