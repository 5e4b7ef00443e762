/*
 * Paints boolean table cells with one shared radio button that is reconfigured for each cell. Its
 * colors follow selection, its border and focus colors follow focus, and its checked state follows
 * the cell value.
 */
package org.alrania.ui.widget.table.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.alrania.ui.Empty;

public final class RadioButtonRenderer implements TableCellRenderer {

    private static final Border NO_FOCUS_BORDER = Empty.border(1);

    private final JRadioButton button;

    public RadioButtonRenderer() {
        this(new JRadioButton());
    }

    public RadioButtonRenderer(JRadioButton radioButton) {
        this.button = radioButton;
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setName("Table.cellRenderer");
    }

    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        if (isSelected) {
            button.setForeground(table.getSelectionForeground());
            button.setBackground(table.getSelectionBackground());
        }
        else {
            button.setForeground(table.getForeground());
            button.setBackground(table.getBackground());
        }
        // Only selected cells fill their background, so an unselected cell shows the table behind
        // the button.
        button.setOpaque(isSelected);

        if (hasFocus) {
            button.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

            // Focus colors from the look and feel apply only to unselected editable cells, and
            // each one is skipped when the look and feel defines none.
            if (!isSelected && table.isCellEditable(row, column)) {
                Color color = UIManager.getColor("Table.focusCellForeground");
                if (color != null) {
                    button.setForeground(color);
                }
                color = UIManager.getColor("Table.focusCellBackground");
                if (color != null) {
                    button.setBackground(color);
                }
            }
        }
        else {
            button.setBorder(NO_FOCUS_BORDER);
        }

        // The value must be a non-null Boolean: null fails on unboxing and other types fail the
        // cast.
        button.setSelected((Boolean) value);

        return button;
    }

}
