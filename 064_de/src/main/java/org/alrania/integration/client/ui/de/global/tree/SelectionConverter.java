/*
 * Maps between selected tree nodes and data element names for TreeSelectionSource; only
 * DataElementNode objects count, so group and placeholder nodes convert to null.
 */
package org.alrania.integration.client.ui.de.global.tree;

import javax.swing.tree.TreeNode;

import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.NodeObjectConverter;
import org.alrania.ui.widget.tree.PreOrderTraverser;

/*
 * Converts between nodes and user objects for selection purposes
 */
final class SelectionConverter implements NodeObjectConverter {

    private final KongaTreeModel model;

    public SelectionConverter(KongaTreeModel model) {
        this.model = model;
    }

    @Override
    public TreeNode toNode(Object nodeObject) {
        // The only real selectable objects in this tree are data element nodes
        if (nodeObject instanceof String) {

            // Linear pre-order search of the model given at construction: when two nodes share a
            // name, the first in pre-order is returned, and a name with no matching node gives
            // null.
            for (Object nodeCandidate : new PreOrderTraverser(model)) {
                if (nodeCandidate instanceof DataElementNode) {
                    DataElementNode deNode = (DataElementNode) nodeCandidate;
                    if (nodeObject.equals(deNode.getUserObject())) {
                        return deNode;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public Object toObject(TreeNode node) {
        return (node instanceof DataElementNode) ? ((DataElementNode) node).getUserObject() : null;
    }
}
