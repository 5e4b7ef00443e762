package org.alrania.application.ui.action.popup;

import java.awt.Component;
import java.util.List;

import org.alrania.ui.util.PopupMenuInvoker;

public interface PopupMenuDisplayer {

    /**
     * Shows the context-sensitive popup menu for
     * <code>objectsActedOn</code>.
     *
     * @param site The site for which to produce the menu items. Must not be null.
     * @param objectsActedOn The objects which were active when the popup menu
     * creation was requested. The list must not be null.
     */
    void showPopupMenu(PopupMenuSite site, List<?> objectsActedOn, Component invoker, int x, int y);

    /**
     * Builds the menu later on the event thread and hands it to invoker for display.
     */
    void showPopupMenu(PopupMenuSite site, List<?> objectsActedOn, PopupMenuInvoker invoker);
}
