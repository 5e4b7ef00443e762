package org.alrania.application.ui.action.popup;

import java.util.List;

/**
 * A factory for creating a popup menu item from a set of active objects.
 */
public interface PopupMenuItemFactory {

    /**
     * Returns a popup menu item for the given set of objects. Factories may
     * elect to return cached menu items, and modify them for the return values.
     *
     * @param site The popup menu site for which to produce the menu items.
     * @param objectsActedOn The objects which were active when the popup menu
     * creation was requested.
     * @return Popup menu item, or null if no item should be shown.
     */
    PopupMenuItem getMenuItem(PopupMenuSite site, List<?> objectsActedOn);

    /**
     * Resets this factory by discarding any cached items left over from
     * previous calls.
     */
    void reset();
}
