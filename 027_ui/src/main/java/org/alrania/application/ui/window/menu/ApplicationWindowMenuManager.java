/*
 * Assembles the window's menu bar from an ordered set of menus plus extension menus keyed by
 * extension point. setMenus records menus in order, with a null entry marking where extension
 * menus go. getJMenus walks that order, builds a JMenu for each supported menu and, at the null
 * slot, adds the registered extension menus. Built JMenus are indexed by ID, but getJMenu finds
 * them only after getJMenus has run.
 */
package org.alrania.application.ui.window.menu;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuDictionary;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.menu.NewResourceBasedMenuDictionary;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;

public final class ApplicationWindowMenuManager implements MenuManager {

    private static final String STRING_RESOURCES = "org.alrania.application.ui.window.menu.resources.Strings";
    private static final String ICON_RESOURCES = "org.alrania.application.ui.window.menu.resources.Icons";

    private final MenuDictionary dictionary;

    /**
     * Keeps insertion order so menus appear as passed to setMenus; a repeated ID replaces the
     * earlier menu but keeps its original position.
     */
    private final LinkedHashMap<String, Menu> menuMap;
    private final Map<String, JMenu> jmenuMap;
    private final Map<MenuExtensionPoint, Extension> extensions = Maps.newHashMap();

    public ApplicationWindowMenuManager(ApplicationWindow applicationWindow) {
        this.menuMap = Maps.newLinkedHashMap();
        this.jmenuMap = Maps.newHashMap();

        dictionary = createDictionary();
    }

    public void setMenus(List<? extends Menu> menus) {
        for (Menu menu : menus) {
            // A map holds only one null key, so several null entries give a single insertion
            // point, at the first one's position.
            if (menu == null) {
                // A null entry marks where the extension menus are inserted
                menuMap.put(null, null);
            } else {
                menuMap.put(menu.getID(), menu);
            }
        }
    }

    @Override
    public MenuDictionary getDictionary() {
        return dictionary;
    }

    @Override
    public List<JMenu> getJMenus() {
        // Cleared first so that menus now unsupported, or extensions since removed, don't linger
        // from a previous build.
        jmenuMap.clear();

        List<JMenu> jmenus = new ArrayList<JMenu>();

        for (Menu menu : menuMap.values()) {
            if (menu != null) {
                if (menu.isSupported()) {
                    JMenu jmenu = menu.createJMenu(dictionary);
                    jmenus.add(jmenu);
                    jmenuMap.put(menu.getID(), jmenu);
                }
            } else {
                createExtensionMenus(jmenus);
            }
        }

        return jmenus;
    }

    private void createExtensionMenus(List<JMenu> jmenus) {
        // Iterating the enum rather than the map fixes extension menus in MenuExtensionPoint
        // declaration order; points without an extension are skipped.
        for (MenuExtensionPoint point : MenuExtensionPoint.values()) {
            Extension extension = extensions.get(point);
            if (extension != null) {
                JMenu jmenu = extension.getJMenu();
                jmenus.add(jmenu);
                jmenuMap.put(extension.getMenuID(), jmenu);
            }
        }
    }

    @Override
    public Menu getMenu(String menuID) {
        return menuMap.get(menuID);
    }

    @Override
    public JMenu getJMenu(String menuID) {
        return jmenuMap.get(menuID);
    }

    @Override
    public void addExtension(MenuExtensionPoint extensionPoint, Menu menu, MenuDictionary dictionary) {
        // One extension per point; adding another at the same point replaces the earlier one.
        extensions.put(extensionPoint, new Extension(menu, dictionary));
    }

    @Override
    public void removeExtension(MenuExtensionPoint extensionPoint) {
        extensions.remove(extensionPoint);
    }

    @Override
    public void removeAllExtensions() {
        extensions.clear();
    }

    private static MenuDictionary createDictionary() {
        return NewResourceBasedMenuDictionary.newDictionary(STRING_RESOURCES, ApplicationResources.MNEMONIC_FACTORY,
                ICON_RESOURCES, null);
    }
}
