/*
 * Tree-table node holding a table or view, with one cell showing the object itself. It allows
 * children and always reports itself as a non-leaf, so it appears expandable even before any
 * column nodes are attached.
 */
package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * A node in a database tree table view, representing a database table/view.
 */
class DatabaseTableNode extends AbstractMutableTreeTableNode {

    public DatabaseTableNode(final DatabaseObject table) {
        super(table, true);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    public int getColumnCount() {
        return 1;
    }

    public Object getValueAt(final int column) {
        if (column == 0) {
            return getUserObject();
        }
        // Any index other than 0 is rejected, matching the single column reported by
        // getColumnCount.
        throw new IndexOutOfBoundsException("index: " + column);
    }
}
