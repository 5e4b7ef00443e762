/*
 * View menu laid out as first-point extension items, a null entry, one item per given action,
 * second-point items, a null entry, then third- and fourth-point items with nothing between them.
 */
package org.alrania.application.ui.window.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class ViewMenu extends AbstractMenu {

    private final List<? extends Action> actions;

    public ViewMenu(List<? extends Action> actions) {
        super(ApplicationWindowMenus.VIEW);
        this.actions = actions;
    }

    @Override
    protected List<JMenuItem> getMenuItems() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();

        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_1);
        items.add(null);
        for (Action action : actions) {
            // Each action is wrapped without a null check; this menu does not map nulls to null
            // entries as FileMenu does.
            items.add(new KongaMenuItem(action));
        }
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_2);
        items.add(null);
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_3);
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_4);

        return items;
    }
}
