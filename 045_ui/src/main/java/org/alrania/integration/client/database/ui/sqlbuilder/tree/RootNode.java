package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * The root node of the tree.
 */
class RootNode extends AbstractMutableTreeTableNode {

    /**
     * Creates a new root node.
     * 
     * @param entity the integration entity to display
     */
    public RootNode(final IntegrationEntity entity) {
        // true allows this node to have children.
        super(entity, true);
    }

    @Override
    public boolean isLeaf() {
        // Never a leaf, so the root can be expanded before its children have been loaded.
        return false;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(final int column) {
        if (column == 0) {
            return getUserObject();
        }
        else {
            throw new IndexOutOfBoundsException("Index: " + column);
        }
    }
}
