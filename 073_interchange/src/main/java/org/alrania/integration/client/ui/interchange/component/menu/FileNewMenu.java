/*
 * Builds the entity-creation popup menu from the items that NewEntityMenuFactory produces for the
 * given config lookup.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public final class FileNewMenu
{
    private final EntityConfigLookup configLookup;
    private final NewEntityMenuFactory menuFactory;


    public FileNewMenu(EntityConfigLookup configLookup, NewEntityMenuFactory menuFactory)
    {
        this.configLookup = configLookup;
        this.menuFactory = menuFactory;
    }

    public final JPopupMenu asPopupMenu()
    {
        // A new popup is built on every call, so items reflect the current config lookup.
        JPopupMenu menu = new KongaPopupMenu();
        List<? extends JMenuItem> items = menuFactory.createMenuItems(configLookup);

        for (JMenuItem item : items) {
            // The factory marks separators with null entries, so each null becomes a separator
            // line instead of an item.
            if (item == null) {
                menu.addSeparator();
            }
            else {
                menu.add(item);
            }
        }

        return menu;
    }
}
