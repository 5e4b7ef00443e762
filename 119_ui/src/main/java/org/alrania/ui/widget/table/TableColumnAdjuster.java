/*
 * Measures columns through the table's own renderers. For each column, the header renderer's
 * preferred width is the starting value, each row's prepared cell can raise it, and the maximum
 * plus a fixed margin becomes the column's preferred width. Call adjustColumns after the rows and
 * renderers are in place: it reads the current rows once and keeps no listener for later changes.
 */
package org.alrania.ui.widget.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sets the preferred width of each column of a table to the width of its widest cell, header
 * included, plus a margin.
 */
public final class TableColumnAdjuster {

    /**
     * Extra pixels, added once per column after the widest cell is found.
     */
    private static final int MARGIN = 6;

    private final JTable table;

    public TableColumnAdjuster(JTable table) {
        this.table = table;
    }

    public void adjustColumns() {
        for (int column = 0; column < table.getColumnCount(); ++column) {
            adjustColumn(column);
        }
    }

    /**
     * Worked example: a header 40 pixels wide, cells 55 and 30 pixels wide and an intercell
     * spacing of 1 give max(40, 56, 31) = 56, so the preferred width becomes 62. With no rows, the
     * header width plus the margin is used.
     */
    private void adjustColumn(int column) {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int width = headerWidth(tableColumn, column);
        for (int row = 0; row < table.getRowCount(); ++row) {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            // prepareRenderer sets up the renderer with the cell's real value and state, so the
            // measured size matches what is painted.
            Component c = table.prepareRenderer(renderer, row, column);
            width = Math.max(width, c.getPreferredSize().width + table.getIntercellSpacing().width);
        }
        tableColumn.setPreferredWidth(width + MARGIN);
    }

    private int headerWidth(TableColumn tableColumn, int column) {
        TableCellRenderer renderer = tableColumn.getHeaderRenderer();
        // A column's own header renderer wins; otherwise the header's default renderer is used,
        // and a table without a header measures as 0.
        if (renderer == null && table.getTableHeader() != null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        if (renderer == null) {
            return 0;
        }
        // Row -1, not selected and without focus, is how renderers are asked for a header cell.
        Component c = renderer.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1, column);
        return c.getPreferredSize().width;
    }
}
