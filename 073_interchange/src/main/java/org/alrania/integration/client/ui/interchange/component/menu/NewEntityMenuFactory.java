/*
 * Builds the items of the new-entity menu: one item per registered entry, then a separator marker
 * and an item for creating a project. A null in the returned list marks a separator, which
 * FileNewMenu turns into one.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JMenuItem;

import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class NewEntityMenuFactory
{
    private final ImmutableList<NewEntityMenuEntry> entries;


    public NewEntityMenuFactory(Iterable<NewEntityMenuEntry> entries) {
        // The entries are copied into an ImmutableList, so later changes to the source Iterable do
        // not affect the menu; ImmutableList.copyOf throws on null elements.
        this.entries = ImmutableList.copyOf(entries);
    }

    public final List<? extends JMenuItem> createMenuItems(EntityConfigLookup configLookup)
    {
        List<JMenuItem> items = Lists.newArrayList();

        // Order matters: entry items come first, then the separator and the project item, so the
        // project item always ends the list.
        addNonProjectTypes(configLookup, items);
        addProject(configLookup, items);

        return items;
    }

    private void addNonProjectTypes(EntityConfigLookup configLookup, List<JMenuItem> items)
    {
        for (NewEntityMenuEntry entry : entries) {
            // An entry that returns null adds a separator at that position.
            items.add(entry.getNewEntityMenuItem(configLookup));
        }
    }

    private void addProject(EntityConfigLookup configLookup, List<JMenuItem> items)
    {
        // A null marks a separator between the entity items and the project item.
        items.add(null);

        // The project item is built from the Project entity config's new-entity action.
        JMenuItem item = createItem(configLookup.getEntityConfig(EntityType.Project));
        items.add(item);
    }

    private static JMenuItem createItem(EntityConfig config) {
        return new KongaMenuItem(config.newEntityAction());
    }
}
