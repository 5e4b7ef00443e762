/*
 * Holds three shared popup menu sites; only TREE reports itself as a tree, while PAGE and OTHER
 * both answer false and differ only by object identity.
 */
package org.alrania.integration.activity.ui.core.action.popup;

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

    public static final PopupMenuSite OTHER = new PopupMenuSite() {

        @Override
        public boolean isTree() {
            return false;
        }
    };

    private PopupMenuSites() {
        // empty
    }
}
