/*
 * File menu built in a fixed order: first extension point, a null entry, the given actions, second
 * point, a null entry, third point, then an exit item after a null entry unless Mac-style menus
 * are in use.
 */
package org.alrania.application.ui.window.menu;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class FileMenu extends AbstractMenu {

    private final List<? extends Action> actions;
    private final Action exit;

    public FileMenu(List<? extends Action> actions, Action exit) {
        super(ApplicationWindowMenus.FILE);
        this.actions = actions;
        this.exit = exit;
    }

    @Override
    protected List<JMenuItem> getMenuItems() {
        List<JMenuItem> items = Lists.newArrayList();

        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_1);
        items.add(null);
        for (Action action : actions) {
            // A null in the actions list is kept as a null entry, letting the caller group its
            // actions.
            if (action == null) {
                items.add(null);
            } else {
                items.add(new KongaMenuItem(action));
            }
        }
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_2);
        items.add(null);
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_3);
        // Mac-style menus leave the exit item out here.
        if (!ApplicationUi.hasMacMenus()) {
            items.add(null);
            items.add(new KongaMenuItem(exit));
        }

        return items;
    }
}
