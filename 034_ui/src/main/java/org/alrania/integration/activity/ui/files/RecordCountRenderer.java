/*
 * Table cell renderer that shows Long values right-aligned, with locale digit grouping and
 * negatives left blank.
 */
package org.alrania.integration.activity.ui.files;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

final class RecordCountRenderer extends DefaultTableCellRenderer {

    private final NumberFormat fmt = NumberFormat.getIntegerInstance();

    @Override
    protected void setValue(Object value) {
        if (value instanceof Long) {
            value = getStringRepresentation((Long) value);
            setHorizontalAlignment(RIGHT);
            super.setValue(value);
        }
        else {
            super.setValue(value);
        }
    }

    private String getStringRepresentation(long l) {
        // A negative count shows as empty text; 1234567 shows as 1,234,567 in an English locale.
        return l < 0 ? "" : fmt.format(l);
    }
}
