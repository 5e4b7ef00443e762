/*
 * A table cell renderer that shows a LogStatus as a centered icon with the status name as its
 * tooltip. It falls back to the name as text when no icon exists. Any other value clears the icon
 * and tooltip and is rendered as usual.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.integration.activity.client.log.LogStatus;

/**
 * Renders log status in tables.
 */
public final class LogStatusTableRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        if (value instanceof LogStatus) {
            LogStatus status = (LogStatus) value;
            Icon icon = PackageResources.getStatusIcon(status);
            setIcon(icon);
            // The text is cleared when an icon exists, so the cell shows either the icon or the
            // name, never both.
            setText(icon == null ? status.toString() : null);
            setToolTipText(status.toString());
            setHorizontalAlignment(CENTER);
        }
        else {
            // Icon and tooltip are reset because a renderer instance is reused across cells, and
            // values left from a status cell would otherwise carry over to other cells.
            setToolTipText(null);
            setIcon(null);
            super.setValue(value);
        }
    }
}
