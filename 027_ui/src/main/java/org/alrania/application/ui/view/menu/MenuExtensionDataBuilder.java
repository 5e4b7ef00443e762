/*
 * Collects item factories for one menu and extension point, then produces a MenuExtensionData.
 * Items keep their order: first the list given to the constructor, then each list passed to
 * setAdditionalItems, appended in call order.
 */
package org.alrania.application.ui.view.menu;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.system.EnumWithIdLookup;

public final class MenuExtensionDataBuilder {
    private final String menuId;
    private final MenuExtensionPoint extensionPoint;

    private final List<ViewMenuItemFactory> items;

    public MenuExtensionDataBuilder(String menuId, int extensionPoint,
                                    List<ViewMenuItemFactory> firstItems) {
        this(menuId, EnumWithIdLookup.lookup(MenuExtensionPoint.class, extensionPoint),
                firstItems);
    }

    public MenuExtensionDataBuilder(String menuId,
                                    MenuExtensionPoint extensionPoint,
                                    List<ViewMenuItemFactory> firstItems) {
        this.menuId = menuId;
        this.extensionPoint = extensionPoint;

        items = Lists.newArrayList(firstItems);
    }

    public void setAdditionalItems(List<ViewMenuItemFactory> additionalItems) {
        // Appends rather than replaces: calling it with [b] and then [c] after a first list of [a]
        // yields a, b, c.
        items.addAll(additionalItems);
    }

    public MenuExtensionData buildExtension() {
        MenuExtensionData extension = new MenuExtensionData(menuId,
                extensionPoint);
        // The data object copies the list, so items added to this builder afterwards do not change
        // an extension that has already been built.
        extension.setExtensionItems(items);
        return extension;
    }
}
