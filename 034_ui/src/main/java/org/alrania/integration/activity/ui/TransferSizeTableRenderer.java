/*
 * Table cell renderer that right-aligns cells and shows TransferSize values as formatted file
 * sizes.
 */
package org.alrania.integration.activity.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.util.StorageSizeUnit;
import org.alrania.util.text.FileSizeFormatter;

public final class TransferSizeTableRenderer extends DefaultTableCellRenderer {
    private final FileSizeFormatter format = new FileSizeFormatter(StorageSizeUnit.Bytes);

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        // The base call applies selection and focus styling and sets default text, which stays for
        // any value that is not a TransferSize.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);
        // Alignment is set on every call because the same label component is reused for all cells.
        setHorizontalAlignment(SwingConstants.TRAILING);

        if (value instanceof TransferSize) {
            setText(format.format(((TransferSize) value).getBytes()));
        }

        return this;
    }
}
