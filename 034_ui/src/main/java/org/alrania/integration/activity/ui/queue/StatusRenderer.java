/*
 * Table cell renderer that draws a queue status as an icon, centered, with the status text as its
 * tooltip. Any other value falls back to the default rendering.
 */
package org.alrania.integration.activity.ui.queue;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.integration.activity.client.queue.QueueStatus;

/**
 * A table cell renderer for QueueStatus instances.
 */
public final class StatusRenderer
    extends DefaultTableCellRenderer {

    @SuppressWarnings("synthetic-access")
    @Override
    protected void setValue(Object value) {
        if (value instanceof QueueStatus) {
            Icon icon = null;

            switch ((QueueStatus)value) {
            case PENDING:
                icon = PackageResources.PENDING_ICON;
                break;
            case RUNNING:
                icon = PackageResources.RUNNING_ICON;
                break;
            }

            setIcon(icon);
            setToolTipText(((QueueStatus)value).toString());
            setHorizontalAlignment(CENTER);

        } else {
            // One renderer component paints many cells, so the tooltip and icon left from a status
            // cell are cleared before rendering any other value.
            setToolTipText(null);
            setIcon(null);
            super.setValue(value);
        }
    }
}
