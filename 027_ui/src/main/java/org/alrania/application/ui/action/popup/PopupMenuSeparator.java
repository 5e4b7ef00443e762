/*
 * Popup entry that adds a plain separator, is always visible and ignores state updates. The
 * manager recognises it by type when trimming and merging.
 */
package org.alrania.application.ui.action.popup;

import java.util.List;

import javax.swing.JPopupMenu;

final class PopupMenuSeparator implements PopupMenuItem {

    public void addToPopupMenu(final JPopupMenu menu) {
        menu.addSeparator();
    }

    public boolean isVisible() {
        return true;
    }

    public void updateState(final PopupMenuSite site, final List<?> objectsActedOn) {
    }

}
