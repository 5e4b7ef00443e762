/*
 * Builds a "Copy" submenu in which each item proxies one interchange action id, resolved against
 * the given window through the interchange action dictionary; the submenu disables itself when
 * none of its items is enabled.
 */
package org.alrania.integration.client.ui.interchange.component.menu.proxy;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.alrania.application.ui.view.menu.BeanProxyAction;
import org.alrania.application.ui.view.menu.ViewMenuItemFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.core.action.InterchangeActionDictionary;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class CopyEntityMenuItemFactory implements ViewMenuItemFactory {

    private final List<String> actionIds;

    public CopyEntityMenuItemFactory(
            List<String> actionIds) {

        this.actionIds = actionIds;
    }

    public JMenuItem createMenuItem(
            ApplicationWindow window) {

        KongaMenu menu = new KongaMenu("&Copy");
        addMenuItems(window, menu);
        // Must follow addMenuItems, because the check looks at the items already present in the
        // menu.
        menu.disableIfAllItemsAreDisabled();

        return menu;
    }

    private void addMenuItems(
            ApplicationWindow window,
            JMenu menu) {

        // One item per id, in list order; duplicate ids yield duplicate items.
        for (String actionId : actionIds) {
            BeanProxyAction action = new BeanProxyAction(
                    window, "interchange", actionId, InterchangeActionDictionary.DICTIONARY);

            menu.add(new KongaMenuItem(action));
        }
    }
}
