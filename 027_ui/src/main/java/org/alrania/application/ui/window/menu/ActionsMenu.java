/*
 * Actions menu whose items come only from extensions: those at the first extension point, a null
 * entry, then those at the second.
 */
package org.alrania.application.ui.window.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.MenuExtensionPoint;

public final class ActionsMenu extends AbstractMenu {

    public ActionsMenu() {
        super(ApplicationWindowMenus.ACTIONS);
    }

    @Override
    protected List<JMenuItem> getMenuItems() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();

        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_1);
        // The null entry is added between the two extension groups even when both are empty.
        items.add(null);
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_2);

        return items;
    }
}
