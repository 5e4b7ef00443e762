package org.alrania.application.ui.action.popup;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 * An item in a popup menu.
 */
public interface PopupMenuItem {

    /**
     * Adds nothing to a menu and reports itself invisible. Usable where an item object is required
     * but nothing should appear.
     */
    static final PopupMenuItem NULL = new PopupMenuItem() {

        public void updateState(final PopupMenuSite site, final List<?> objectsActedOn) {
        }

        public boolean isVisible() {
            return false;
        }

        public void addToPopupMenu(final JPopupMenu menu) {
        }
    };

    /**
     * Appends this item to the popup menu.
     *
     * @param menu The menu to append to.
     */
    void addToPopupMenu(JPopupMenu menu);

    /**
     * Called with the current state of the context menu source. After this
     * call, this menu item's <code>isVisible()</code> method is called to
     * determine if this item is visible.
     *
     * @param site The popup menu site.
     * @param objectsActedOn The objects which were active when the popup menu
     * creation was requested.
     */
    void updateState(PopupMenuSite site, List<?> objectsActedOn);

    /**
     * Returns true if this item is visible in the popup menu, or false otherwise.
     * This method is invoked after <code>updateState</code> has been called.
     */
    boolean isVisible();
}
