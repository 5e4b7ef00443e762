/*
 * Wraps another cell renderer and adds a tooltip for each cell. The wrapped renderer builds the
 * component first, then the subclass's getToolTipText supplies the text from the same cell
 * arguments.
 */
package org.alrania.ui.widget.table.renderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class TableRendererWithToolTip implements TableCellRenderer {

    private TableCellRenderer m_originalRenderer;

    public TableRendererWithToolTip(TableCellRenderer originalRenderer) {
        super();
        m_originalRenderer = originalRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Component component = m_originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Only Swing components can hold a tooltip, so any other component is returned as the
        // wrapped renderer made it, without calling getToolTipText.
        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            String toolTipText = getToolTipText(table, value, isSelected, hasFocus, row, column);
            jComponent.setToolTipText(toolTipText);
        }

        return component;
    }

    public abstract String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);

}
