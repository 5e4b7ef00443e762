package org.alrania.ui.widget.table.renderer;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Provides a wrapping table cell renderer that occupies as many vertical lines of the table as necessary to display the
 * text.
 * <p/>
 * The text area mimics the look of a DefaultTableCellRenderer, which it uses as a delegate.
 * <p/>
 * The row heights in the table change as this is rendered because there is no way to determine the height in advance.
 */
public final class TextAreaTableRenderer extends KongaTextArea implements TableCellRenderer {

    /**
     * The delegate supplies the normal cell look for selection, focus and font. Its results,
     * including the text, are copied onto this text area.
     */
    private final DefaultTableCellRenderer delegate = new DefaultTableCellRenderer();
    /**
     * Each renderer keeps the heights of the cells it drew, by row and column, so that a row can
     * be sized to its tallest wrapped cell.
     */
    private final CellHeightCache cellHeightCache = new CellHeightCache();

    public TextAreaTableRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        // The order matters. Text and font must be set before the width is fixed, and both before
        // the preferred height is measured.
        setDefaultProperties(table, value, isSelected, hasFocus, row, column);
        tweakColumnWidth(table, column);
        setRowHeight(table, row, column);

        return this;
    }

    private void setDefaultProperties(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        this.setForeground(delegate.getForeground());
        this.setBackground(delegate.getBackground());
        this.setBorder(delegate.getBorder());
        this.setFont(delegate.getFont());
        this.setText(delegate.getText());
    }

    private void tweakColumnWidth(JTable table, int column) {

        // make sure our bounds simulate the size when painted the first-time
        TableColumn tc = table.getColumnModel().getColumn(column);
        int columnWidth = tc.getWidth();
        // The width is set to the column width so that the preferred height reflects wrapping at
        // that width. The very large height keeps height from limiting the layout.
        this.setSize(columnWidth, 100000); // 100000 pixels = huge
    }

    private void setRowHeight(JTable table, int row, int column) {

        // The preferred height is the height of the wrapped text at the column width set above.
        int actualHeight = this.getPreferredSize().height;

        cacheHeight(row, column, actualHeight);

        // This includes heights cached by other TextAreaTableRenderer columns for this row, so a
        // short cell does not pull down a row sized for a taller neighbor.
        int maxHeight = findTotalMaximumRowSize(table, row);

        // we don't shrink the row
        int heightToRequest = Math.max(actualHeight, maxHeight);
        int currentHeight = table.getRowHeight(row);

        // Rows only grow. If a row is 48 high and the tallest cached cell now needs 32, it stays
        // at 48. Calling setRowHeight only when the row must grow avoids another layout and
        // repaint on every paint.
        if (heightToRequest > currentHeight) {
            table.setRowHeight(row, heightToRequest);
        }
    }

    private void cacheHeight(int row, int column, int height) {
        cellHeightCache.cacheCell(row, column, height);
    }

    private int getMaximumRowHeight(int row) {
        return cellHeightCache.getMaximumRowHeight(row);
    }

    private int findTotalMaximumRowSize(JTable table, int row) {
        // This starts at 1, so the result is at least 1 even when no column has cached a height
        // for this row.
        int maxHeight = 1;

        for (Enumeration<TableColumn> e = table.getColumnModel().getColumns(); e.hasMoreElements(); ) {
            TableColumn column = e.nextElement();
            TableCellRenderer cellRenderer = column.getCellRenderer();

            // Only columns drawn by a TextAreaTableRenderer count, each with its own cache.
            // Heights from other renderers are not known here.
            if (cellRenderer instanceof TextAreaTableRenderer) {
                TextAreaTableRenderer textAreaRenderer = (TextAreaTableRenderer) cellRenderer;
                maxHeight = Math.max(maxHeight, textAreaRenderer.getMaximumRowHeight(row));
            }
        }

        return maxHeight;
    }

    /**
     * This maps a row to the heights of its cells by column. It is filled as cells are painted,
     * and entries are only overwritten, never removed.
     */
    private static class CellHeightCache {
        // row -> (column -> height)
        private final Map<Integer, Map<Integer, Integer>> rows = Maps.newHashMap();

        public void cacheCell(int row, int column, int height) {
            Map<Integer, Integer> rowMap = rows.get(row);

            if (rowMap == null) {
                rowMap = Maps.newHashMap();
                rows.put(row, rowMap);
            }

            rowMap.put(column, height);
        }

        /**
         * Rows never drawn by this renderer give 0, which the caller's starting value of 1
         * outweighs.
         */
        public int getMaximumRowHeight(int row) {
            Map<Integer, Integer> rowMap = rows.get(row);

            if (rowMap == null) {
                // could be that we're looking for a row that was never rendered
                return 0;
            }

            int max = 0;

            for (Integer value : rowMap.values()) {
                max = Math.max(max, value);
            }

            return max;
        }
    }
}
