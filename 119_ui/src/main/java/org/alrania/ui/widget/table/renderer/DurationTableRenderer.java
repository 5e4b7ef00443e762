/*
 * Shows Duration cell values as the text from their own toString, with or without milliseconds as
 * fixed at construction; any other value goes to the default renderer unchanged.
 */
package org.alrania.ui.widget.table.renderer;

import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.util.time.Duration;

public class DurationTableRenderer extends DefaultTableCellRenderer {

    private final boolean includeMilliSeconds;

    public DurationTableRenderer() {
        this(false);
    }

    public DurationTableRenderer(boolean includeMilliSeconds) {
        this.includeMilliSeconds = includeMilliSeconds;
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Duration) {
            super.setValue(((Duration) value).toString(includeMilliSeconds));
        } else {
            super.setValue(value);
        }
    }
}
