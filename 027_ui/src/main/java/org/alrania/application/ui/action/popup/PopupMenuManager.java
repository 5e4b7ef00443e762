package org.alrania.application.ui.action.popup;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Registry of action context menu configurations and the creator of context
 * menus.
 *
 */
public interface PopupMenuManager extends PopupMenuDisplayer {

    /**
     * Registers all the factories of the given section.
     */
    void addFactories(SectionFactories factory);

    /**
     * Appends factory to the given section. Within a section, items appear in registration order.
     */
    void addFactory(ContextMenuSection section, PopupMenuItemFactory factory);

    /**
     * Resets the popup manager by resetting all of the registered factories.
     */
    void reset();

    /**
     * Gets the context-sensitive popup menu for <code>objectsActedOn</code>.
     */
    JPopupMenu getPopupMenu(PopupMenuSite site, List<?> objectsActedOn);
}
