/*
 * Draws a table icon, a right arrow and a second table icon side by side. Size and painting are
 * all passed to an IconRow built once in the constructor.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.database.ui.TableIcon;
import org.alrania.ui.graphics.IconRow;

final class TableJoinIcon implements Icon
{
    private final Icon impl;

    public TableJoinIcon()
    {
        Icon tableIcon = new TableIcon();
        Icon joinIcon = ApplicationResources.ICONS.getIcon("ArrowRight.16");
        // The same TableIcon instance fills both the first and the third place.
        impl = new IconRow(new Icon[] { tableIcon, joinIcon, tableIcon });
    }

    public int getIconHeight()
    {
        return impl.getIconHeight();
    }

    public int getIconWidth()
    {
        return impl.getIconWidth();
    }

    public void paintIcon(Component component, Graphics g, int x, int y)
    {
        impl.paintIcon(component, g, x, y);
    }
}
