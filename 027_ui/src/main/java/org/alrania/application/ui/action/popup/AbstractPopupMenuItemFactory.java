/*
 * Supplies popup items through createItem and, when recycling is on, reuses one cached item across
 * calls. Each call refreshes the item with the site and objects, and returns null if the item then
 * reports itself invisible. reset drops the cached item, so the next call builds a fresh one.
 */
package org.alrania.application.ui.action.popup;

import java.util.List;

public abstract class AbstractPopupMenuItemFactory implements PopupMenuItemFactory {

    private PopupMenuItem item;
    private final boolean recycleItem;

    @SuppressWarnings("UnnecessaryThis")
    public AbstractPopupMenuItemFactory() {
        this(true);
    }

    @SuppressWarnings("UnnecessaryThis")
    public AbstractPopupMenuItemFactory(final boolean recycleItem) {
        this.recycleItem = recycleItem;
    }

    @Override
    public final PopupMenuItem getMenuItem(final PopupMenuSite site, final List<?> objectsActedOn) {
        if (item == null || !recycleItem) {
            item = createItem();
        }
        item.updateState(site, objectsActedOn);
        return item.isVisible() ? item : null;
    }

    @Override
    public void reset() {
        item = null;
    }

    protected abstract PopupMenuItem createItem();
}
