/*
 * An Icon that shows one of three insertion-point images depending on the current drag-and-drop
 * status, and repaints the owning graph when that image changes. Size and painting are passed on
 * to whichever image is current.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.dnd.DropStatus;

public class InsertionPointIcon implements Icon {
    private static final Icon NORMAL_ICON = GraphResources.ICONS.getIcon("InsertionPoint.Yellow");
    private static final Icon DROP_ALLOWED_ICON = GraphResources.ICONS.getIcon("InsertionPoint.Green");
    private static final Icon DROP_DISALLOWED_ICON = GraphResources.ICONS.getIcon("InsertionPoint.Red");

    private final Graph2D graph;

    /**
     * Starts as the normal image and is replaced only through setDropStatus.
     */
    private Icon current;

    public InsertionPointIcon(Graph2D graph) {
        this.graph = graph;
        this.current = NORMAL_ICON;
    }

    public void setDropStatus(DropStatus dropStatus) {
        final Icon newIcon = getIconForStatus(dropStatus);
        // Identity comparison is enough because only the three shared static icons are ever
        // assigned; the repaint is skipped when the status maps to the image already shown.
        if (newIcon != current) {
            current = newIcon;
            graph.repaint();
        }
    }

    @Override
    public int getIconHeight() {
        // Width and height follow the current image, so they can change with the drop status.
        return current.getIconHeight();
    }

    @Override
    public int getIconWidth() {
        return current.getIconWidth();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        current.paintIcon(c, g, x, y);
    }

    private Icon getIconForStatus(DropStatus dropStatus) {
        switch (dropStatus) {
        case ALLOWED:
            return DROP_ALLOWED_ICON;
        case DISALLOWED:
            return DROP_DISALLOWED_ICON;
        // Any status other than ALLOWED or DISALLOWED shows the normal image.
        default:
            return NORMAL_ICON;
        }
    }
}
