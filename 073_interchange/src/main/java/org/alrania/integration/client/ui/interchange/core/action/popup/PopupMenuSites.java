/*
 * Holds shared site constants that callers compare by identity, as SinglePagePopupMenuItemFactory
 * does with ==. Only TREE answers true to isTree; the other four differ only by reference.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import org.alrania.application.ui.action.popup.PopupMenuSite;

public final class PopupMenuSites {

    public static final PopupMenuSite TREE = new PopupMenuSite() {

        @Override
        public boolean isTree() {
            return true;
        }
    };

    public static final PopupMenuSite PAGE = new PopupMenuSite() {

        @Override
        public boolean isTree() {
            return false;
        }
    };

    /**
     * Differs from PAGE only as an object, so factories can tell it apart by reference, for
     * example to exclude detached pages.
     */
    public static final PopupMenuSite DETACHED_PAGE = new PopupMenuSite() {

        @Override
        public boolean isTree() {
            return false;
        }
    };

    public static final PopupMenuSite GRAPH = new PopupMenuSite() {

        @Override
        public boolean isTree() {
            return false;
        }
    };

    public static final PopupMenuSite OTHER = new PopupMenuSite() {

        @Override
        public boolean isTree() {
            return false;
        }
    };

    private PopupMenuSites() {}
}
