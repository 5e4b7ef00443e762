/*
 * Debug menu listing one item per given action, then items at the first extension point, a null
 * entry and items at the second. It reports itself supported only when DebugMode.IS_ENABLED is
 * set, so the menu manager skips building it otherwise.
 */
package org.alrania.application.ui.window.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.DebugMode;
import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.ui.widget.menu.KongaMenuItem;

final class DebugMenu extends AbstractMenu {

    private final List<? extends Action> actions;

    public DebugMenu(List<? extends Action> actions) {
        super(ApplicationWindowMenus.DEBUG);
        this.actions = actions;
    }

    @Override
    protected List<JMenuItem> getMenuItems() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();

        for (Action action : actions) {
            // Every action is wrapped without a null check; unlike FileMenu, null actions are not
            // turned into null entries.
            JMenuItem item = new KongaMenuItem(action);
            items.add(item);
        }

        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_1);
        items.add(null);
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_2);

        return items;
    }

    @Override
    public boolean isSupported() {
        return DebugMode.IS_ENABLED;
    }
}
