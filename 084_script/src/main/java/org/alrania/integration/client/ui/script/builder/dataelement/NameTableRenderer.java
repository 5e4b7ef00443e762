/*
 * Renders a data element table cell with the default text and colors, then adds an icon chosen for
 * that row's data element.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.integration.debug.client.de.DataElement;

/*
 * Table cell renderer for data element keys.
 *
 */
final class NameTableRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);

        // The table's model must be a DataElementTableModel or this cast fails. Returning this
        // reuses one component for every cell.
        DataElementTableModel model = (DataElementTableModel)table.getModel();
        DataElement dataElement = model.getRowObjectAt(row);

        setIcon(DataElementIcons.getIcon(dataElement));

        return this;
    }
}
