package org.alrania.ui.widget.table.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Aligns the rendered component on the top of the cell. If the adapted
 * renderer's component happens to not be a JLabel, then nothing is done
 * (and the adaptee will have managed the alignment, if it even wished to do so).
 */
public class TopAlignedTableRenderer implements TableCellRenderer {

    /**
     * The wrapped renderer does all the rendering; this class only changes the vertical alignment
     * of a JLabel result.
     */
    private final TableCellRenderer m_adaptee;

    public TopAlignedTableRenderer() {
        this(new DefaultTableCellRenderer());
    }

    public TopAlignedTableRenderer(TableCellRenderer adaptee) {
        m_adaptee = adaptee;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {


        Component component = m_adaptee.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;
            // The label belongs to the adaptee. With a renderer that returns the same label for
            // every cell, the TOP setting stays on it for all later cells.
            label.setVerticalAlignment(SwingConstants.TOP);
        }

        return component;
    }

}
