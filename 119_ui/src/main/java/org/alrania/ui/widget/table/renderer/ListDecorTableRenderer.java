package org.alrania.ui.widget.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * A class that can be applied directly to any table (instead of wrapping). The table provides the properties for determining a decorated list
 * item's formatting, including color and font-decoration.
 */
public class ListDecorTableRenderer extends DefaultTableCellRenderer implements ListDecor {

    /**
     * This holds the table from the most recent render call. It is null before the first call, so
     * the two getters below return null until then.
     */
    private JTable table;

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        // Set before decorate runs, so getListFont and getTextColor answer for the table being
        // painted right now.
        this.table = table;
        // Drops a text color that a decorator set for an earlier cell, so the table's foreground
        // is used again.
        setForeground(null);

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setToolTipText(null);

        // The decorator runs after the default setup, so any color or tool tip it sets is not
        // overwritten.
        if (value instanceof ListDecorator) {
            ((ListDecorator) value).decorate(this, isSelected);
        }
        return this;
    }

    public Font getListFont() {
        return table != null ? table.getFont() : null;
    }

    public Color getTextColor() {
        return table != null ? table.getForeground() : null;
    }

    public final void setToolTip(String toolTip) {
        setToolTipText(toolTip);
    }

    public void setTextColor(Color color) {
        setForeground(color);
    }

}
