/*
 * Holds what one view adds to one menu at one extension point: the target menu ID, the extension
 * point and an ordered list of item factories. The list is copied on both set and get, so no
 * caller can change the stored list through a reference it holds.
 */
package org.alrania.application.ui.view.menu;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.system.EnumWithIdLookup;

public final class MenuExtensionData {
    private final String menuId;
    private final MenuExtensionPoint extensionPoint;

    private List<ViewMenuItemFactory> items;

    public MenuExtensionData(String menuId, int extensionPoint) {
        // The integer is turned into a MenuExtensionPoint constant through EnumWithIdLookup before
        // the main constructor runs.
        this(menuId, EnumWithIdLookup.lookup(MenuExtensionPoint.class, extensionPoint));
    }

    public MenuExtensionData(String menuId, MenuExtensionPoint extensionPoint) {
        this.menuId = menuId;
        this.extensionPoint = extensionPoint;

        items = Lists.newArrayList();
    }

    public String getMenuID() {
        return menuId;
    }

    public MenuExtensionPoint getExtensionPoint() {
        return extensionPoint;
    }

    public void setExtensionItems(List<ViewMenuItemFactory> items) {
        this.items = Lists.newArrayList(items);
    }

    public List<ViewMenuItemFactory> getItems() {
        return Lists.newArrayList(items);
    }
}
