/*
 * Context in which a popup is requested, passed through to every factory and item.
 */
package org.alrania.application.ui.action.popup;

public interface PopupMenuSite {

    public boolean isTree();
}
