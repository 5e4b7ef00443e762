/*
 * Converts a tree node into the integration entity it holds. It returns null for nodes that are
 * not KongaTreeNodes or whose user object is not an IntegrationEntity. It works as both a Guava
 * Function and a NodeObjectConverter, but only in the direction from node to object.
 */
package org.alrania.integration.client.ui.entity.tree;

import com.google.common.base.Function;

import javax.swing.tree.TreeNode;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeObjectConverter;

public final class NodeToEntity implements Function<KongaTreeNode, IntegrationEntity>, NodeObjectConverter {

    @Override
    public IntegrationEntity apply(KongaTreeNode node) {
        final Object obj = node.getUserObject();
        return obj instanceof IntegrationEntity ? (IntegrationEntity) obj : null;
    }

    public TreeNode toNode(final Object obj) {
        // Conversion from an object to a node is not supported; every call throws.
        throw new UnsupportedOperationException();
    }

    public Object toObject(final TreeNode node) {
        return node instanceof KongaTreeNode ? apply((KongaTreeNode) node) : null;
    }
}
