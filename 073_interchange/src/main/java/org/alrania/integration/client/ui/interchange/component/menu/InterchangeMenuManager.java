/*
 * Keeps the interchange view's own menus and hands them to the application window's menu manager.
 * Top-level menus and submenus are registered by id through the setters, and getMenu and
 * createJMenu look in that local map first, then fall back to the window's manager. The
 * window-facing methods add the top-level menus at their extension points and add or remove
 * menu-level extensions on existing menus. Adding and removing single extensions, and listing all
 * JMenus, throw UnsupportedOperationException. A preference listener attached in the constructor
 * shows or hides the Transformation menu.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

import org.alrania.application.prefs.PreferenceListener;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuDictionary;
import org.alrania.application.ui.menu.MenuExtension;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.view.menu.ViewMenuManager;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.menu.prefs.IncludeTransformationMenuPreference;
import org.alrania.system.EnumWithIdLookup;

public final class InterchangeMenuManager implements ViewMenuManager
{
    private final ApplicationWindow appWin;
    private final MenuDictionary dictionary;
    /**
     * Every registered menu, top-level or submenu, keyed by its id.
     */
    private final Map<String, Menu> menuMap;
    /**
     * JMenus cached by id for menus that are not submenus.
     */
    private final Map<String, JMenu> jmenuMap;
    /**
     * Ids of submenus; their JMenus are built anew on every getJMenu call and never cached.
     */
    private Map<String, Menu> subMenuMap;
    private Map<Integer, ? extends Menu> topLevelMenus;
    private List<? extends MenuExtension> extensions;


    public InterchangeMenuManager(ApplicationWindow applicationWindow)
    {
        this.appWin = applicationWindow;
        dictionary = InterchangeMenuDictionary.DICTIONARY;

        menuMap = Maps.newHashMap();
        jmenuMap = Maps.newHashMap();

        // Start empty so the window methods do nothing until the setters supply content.
        topLevelMenus = Maps.newHashMap();
        subMenuMap = Maps.newHashMap();
        extensions = Lists.newArrayList();

        // menuMap is still empty here, so getMenu finds the Transformation menu only through the
        // window's menu manager.
        listenToPreferences(applicationWindow);
    }

    /**
     * Keys are extension-point ids; addTopLevelExtensionsToWindow turns them into
     * MenuExtensionPoint values.
     */
    public void setTopLevelMenus(Map<Integer, ? extends Menu> menus)
    {
        this.topLevelMenus = menus;

        for (Menu menu : menus.values()) {
            addMenu(menu);
        }
    }

    public void setSubMenus(List<? extends Menu> menus)
    {
        // A new map replaces the old submenu ids, but earlier menus stay in menuMap.
        subMenuMap = Maps.newHashMap();

        for (Menu menu : menus) {
            addMenu(menu);
            subMenuMap.put(menu.getID(), menu);
        }
    }

    public void setExtensions(List<? extends MenuExtension> extensions) {
        this.extensions = extensions;
    }

    /**
     * Single extensions cannot be added or removed here; calling either method throws.
     */
    @Override
    public final void addExtension(MenuExtensionPoint point, Menu menu, MenuDictionary dictionary)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void removeExtension(MenuExtensionPoint point)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void removeAllExtensions()
    {
        throw new UnsupportedOperationException();
    }


    // Affect the app window menu manager

    @Override
    public void addTopLevelExtensionsToWindow()
    {
        for (Map.Entry<Integer, ? extends Menu> entry : topLevelMenus.entrySet())
        {
            // The integer key is mapped to its MenuExtensionPoint, and each menu is added with the
            // interchange dictionary.
            MenuExtensionPoint point = EnumWithIdLookup.lookup(MenuExtensionPoint.class, entry.getKey());
            Menu menu = entry.getValue();

            getMenuBar().addExtension(point, menu, InterchangeMenuDictionary.DICTIONARY);
        }
    }

    @Override
    public void addMenuLevelExtensionsToWindow()
    {
        for (MenuExtension extension : extensions)
        {
            String id = extension.getMenuId();
            // Only menus the window's manager already knows are extended; an extension for any
            // other id is skipped.
            Menu menu = getMenuBar().getMenu(id);

            if (menu != null) {
                extension.addToMenu(menu);
            }
        }
    }

    @Override
    public void removeTopLevelExtensionsFromWindow()
    {
        // Top level extensions are left in place.
    }

    @Override
    public void removeMenuLevelExtensionsFromWindow()
    {
        for (MenuExtension extension : extensions) {
            removeMenuLevelExtension(extension);
        }
    }

    /**
     * Removes the extension and refills the matching JMenu so it no longer shows the removed
     * items.
     */
    private void removeMenuLevelExtension(MenuExtension extension)
    {
        String id = extension.getMenuId();
        Menu menu = getMenu(id);

        if (menu != null) {
            extension.removeFromMenu(menu);

            // For a menu that is not a submenu this returns the cached JMenu, so the visible menu
            // itself is refilled; for a submenu it is a fresh copy.
            JMenu jmenu = getJMenu(id);

            if (jmenu != null)
            {
                menu.populate(jmenu);
            }
        }
    }

    private MenuManager getMenuBar() {
        return appWin.getMenuManager();
    }


    // MenuManager

    @Override
    public MenuDictionary getDictionary() {
        return dictionary;
    }

    @Override
    public Menu getMenu(String menuId)
    {
        Menu menu = menuMap.get(menuId);

        // Local menus take precedence; any other id is looked up in the window's manager, which
        // may also return null.
        return (menu != null) ? menu : getMenuBar().getMenu(menuId);
    }

    @Override
    public JMenu getJMenu(String id)
    {
        JMenu menu = null;

        // A submenu can appear under several parents, so each call gets its own JMenu; other ids
        // are built once and then cached.
        if (subMenuMap.containsKey(id)) {
            menu = createJMenu(id);
        }
        else {
            menu = jmenuMap.get(id);

            if (menu == null) {
                menu = createJMenu(id);
                jmenuMap.put(id, menu);
            }
        }

        return menu;
    }

    @Override
    public List<JMenu> getJMenus()
    {
        throw new UnsupportedOperationException();
    }


    private JMenu createJMenu(String id)
    {
        Menu menu = menuMap.get(id);

        // Local menus build their JMenu with the interchange dictionary; other ids are delegated
        // to the window's manager.
        return (menu != null) ? menu.createJMenu(dictionary) : getMenuBar().getJMenu(id);
    }

    private void listenToPreferences(ApplicationWindow applicationWindow)
    {
        // Called from the constructor, so the listener receives whatever menu the window manager
        // returns at that point.
        Menu menu = getMenu(InterchangeMenus.TRANSFORMATION);
        PreferenceListener<Boolean> listener =
            new TransformationMenuPreferenceListener(applicationWindow, menu);
        IncludeTransformationMenuPreference.INSTANCE.addListener(listener);
    }

    private void addMenu(Menu menu) {
        menuMap.put(menu.getID(), menu);
    }
}
