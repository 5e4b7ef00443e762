/*
 * Builds the window's menus from a list of view shells. For each shell it adds the shell's switch
 * action to the "menu.View" menu and collects the shell's menu extensions into one
 * MenuExtensionManager per target menu ID. Once all shells are read, each manager creates the
 * items and adds one contribution per extension point to its menu. If "menu.View" is missing
 * nothing is built at all. A manager whose menu is missing adds nothing.
 */
package org.alrania.application.ui.view.shell;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuContribution;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.view.menu.MenuExtensionData;
import org.alrania.application.ui.view.menu.ViewMenuItemFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class ViewMenuBuilder {
    private final ApplicationWindow appWin;

    /**
     * Keyed by target menu ID; filled by addMenuExtensionsFromShell and read by populateMenus.
     * Entries persist across buildMenu calls on the same builder.
     */
    private final Map<String, MenuExtensionManager> menuExtensionManagers;

    public ViewMenuBuilder(ApplicationWindow appWin) {
        this.appWin = appWin;

        menuExtensionManagers = Maps.newHashMap();
    }

    public void buildMenu(List<ViewShell> viewShells) {
        // Returning here also skips extensions aimed at other menus.
        Menu menu = appWin.getMenuManager().getMenu("menu.View");
        if (menu == null) {
            return;
        }

        for (ViewShell viewShell: viewShells) {
            addMenuSwitch(menu, viewShell);
            addMenuExtensionsFromShell(viewShell);
        }
        // Runs after every shell is collected, so items that several shells give to the same menu
        // and extension point end up in a single contribution.
        populateMenus();
    }

    private void addMenuSwitch(Menu menu, ViewShell viewShell) {
        // Each shell gets its own contribution holding only its switch item, and every such
        // contribution goes to EXTENSION_POINT_1.
        MenuContribution contribution = new MenuContribution(
                "ViewMenu.ViewSwitches");

        Action switchAction = viewShell.getSwitchAction();
        JMenuItem menuItem = new KongaMenuItem(switchAction);

        contribution.addItem(menuItem);
        menu.addExtension(MenuExtensionPoint.EXTENSION_POINT_1, contribution);
    }

    private void addMenuExtensionsFromShell(ViewShell viewShell) {
        List<MenuExtensionData> extensions = viewShell.getMenuExtensions();
        for (MenuExtensionData extension: extensions) {
            String menuId = extension.getMenuID();

            MenuExtensionManager manager = menuExtensionManagers.get(menuId);
            if (manager == null) {
                // First extension for this menu ID; later shells targeting the same menu reuse
                // this manager.
                manager = new MenuExtensionManager(menuId, appWin);
                menuExtensionManagers.put(menuId, manager);
            }
            manager.addExtension(extension);
        }
    }

    private void populateMenus() {
        MenuManager menuMgr = appWin.getMenuManager();
        for (MenuExtensionManager manager: menuExtensionManagers.values()) {
            manager.populateMenu(menuMgr);
        }
    }

    private static final class MenuExtensionManager {
        private final ApplicationWindow appWin;
        private final String menuId;

        /**
         * Keeps insertion order per extension point: if shell A adds [a1, a2] and shell B then
         * adds [b1] at the same point, the list is a1, a2, b1.
         */
        private final ListMultimap<MenuExtensionPoint, ViewMenuItemFactory> extensions = ArrayListMultimap
                .create();

        public MenuExtensionManager(String menuId, ApplicationWindow appWin) {
            this.menuId = menuId;
            this.appWin = appWin;
        }

        public void addExtension(MenuExtensionData extension) {
            MenuExtensionPoint extensionPoint = extension.getExtensionPoint();
            List<ViewMenuItemFactory> items = extension.getItems();
            extensions.putAll(extensionPoint, items);
        }

        public void populateMenu(MenuManager menuMgr) {
            Menu menu = menuMgr.getMenu(menuId);
            if (menu == null) {
                return;
            }
            // Points are visited in enum declaration order, so contributions reach the menu in
            // that order however the extensions arrived.
            for (MenuExtensionPoint extensionPoint: MenuExtensionPoint
                    .values()) {
                List<ViewMenuItemFactory> items = extensions.get(extensionPoint);
                // ListMultimap.get returns an empty list, not null, for a point with no items, so
                // such a point gets no contribution.
                if (!items.isEmpty()) {
                    MenuContribution contribution = new MenuContribution(
                            "ViewMenu." + extensionPoint.name());
                    for (ViewMenuItemFactory itemFactory: items) {
                        // Menu items are created here, once per populate call, so each factory
                        // makes fresh items for this window.
                        JMenuItem menuItem = itemFactory.createMenuItem(appWin);

                        // A null item stands for a separator
                        if (menuItem != null) {
                            contribution.addItem(menuItem);
                        } else {
                            contribution.addSeparator();
                        }
                    }
                    menu.addExtension(extensionPoint, contribution);
                }
            }
        }
    }
}
