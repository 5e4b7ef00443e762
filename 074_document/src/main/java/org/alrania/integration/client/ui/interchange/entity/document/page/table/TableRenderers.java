/*
 * Holds table cell renderers for the document definition tables; the holder class itself cannot be
 * instantiated.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class TableRenderers {

    static class IndexRenderer extends DefaultTableCellRenderer {

        @SuppressWarnings("boxing")
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel c = (JLabel) super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            c.setHorizontalAlignment(SwingConstants.LEADING);
            // The cell value is ignored, and the text is the view row plus one, so row 0 shows 1,
            // aligned to the leading edge.
            c.setText(String.valueOf(row + 1));
            return c;
        }
    }

    private TableRenderers() {
    }
}
