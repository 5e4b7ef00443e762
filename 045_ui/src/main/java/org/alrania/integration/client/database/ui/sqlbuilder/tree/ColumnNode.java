/*
 * Leaf tree-table node for a database column, with three cells: the column object itself, its data
 * type text, and its primary-key flag. Any other cell index throws IndexOutOfBoundsException.
 */
package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.alrania.integration.database.info.DatabaseColumn;

class ColumnNode extends AbstractMutableTreeTableNode {

    public ColumnNode(final DatabaseColumn column) {
        super(column, false);
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(final int column) {
        final DatabaseColumn c = (DatabaseColumn) getUserObject();
        switch (column) {
        case 0: return c;
        case 1: return c.getDataTypeString();
        case 2: return c.isPrimaryKey();
        default: throw new IndexOutOfBoundsException("Index: " + column);
        }
    }
}
