/*
 * Stateless singleton factory that returns a new separator on every call. Its reset does nothing,
 * because it caches nothing.
 */
package org.alrania.application.ui.action.popup;

import java.util.List;

public final class PopupMenuSeparatorFactory implements PopupMenuItemFactory {

    /**
     * FACTORY and instance() return the same object, and the private constructor blocks other
     * instances.
     */
    public static final PopupMenuItemFactory FACTORY = new PopupMenuSeparatorFactory();

    public static PopupMenuItemFactory instance() {
        return FACTORY;
    }

    private PopupMenuSeparatorFactory() {
    }

    public PopupMenuItem getMenuItem(final PopupMenuSite site, final List<?> objectsActedOn) {
        return new PopupMenuSeparator();
    }

    public void reset() {
    }
}
