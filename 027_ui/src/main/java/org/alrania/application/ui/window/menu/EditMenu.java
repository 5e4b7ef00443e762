/*
 * Edit menu with undo and redo items, a null entry and items from the first extension point; a
 * preferences item follows another null entry unless ApplicationUi.hasMacMenus() is true.
 */
package org.alrania.application.ui.window.menu;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class EditMenu extends AbstractMenu {

    private final Action undo, redo, preferences;

    public EditMenu(Action undo, Action redo, Action preferences) {
        super(ApplicationWindowMenus.EDIT);
        this.undo = undo;
        this.redo = redo;
        this.preferences = preferences;
    }

    @Override
    protected List<JMenuItem> getMenuItems() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();

        items.add(new KongaMenuItem(undo));
        items.add(new KongaMenuItem(redo));
        items.add(null);
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_1);
        // With Mac-style menus the preferences item is left out here, and no trailing null entry
        // is added either.
        if (!ApplicationUi.hasMacMenus()) {
            items.add(null);
            items.add(new KongaMenuItem(preferences));
        }

        return items;
    }
}
