/*
 * Supplies one menu item for creating an entity, built from the given config lookup.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import javax.swing.JMenuItem;

import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;

public interface NewEntityMenuEntry
{
    public abstract JMenuItem getNewEntityMenuItem(EntityConfigLookup configLookup);
}
