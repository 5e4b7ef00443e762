/*
 * Converts a RequiredObjectsTree into a KongaTree model, creating one IntegrationEntityTreeNode
 * per tree node. buildModel makes the root node with no parent, then buildBranch walks the tree
 * depth first and passes each new node down as the parent of its children.
 */
package org.alrania.integration.client.ui.entity.dependencies.tree;

import java.util.List;

import org.alrania.integration.data.entity.RequiredObjectsTree;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class RequiredObjectsTreeModelBuilder {

	RequiredObjectsTreeModelBuilder() {
	}

	public KongaTreeModel buildModel(RequiredObjectsTree tree) {
		KongaTreeNode requiredNode = getNodeFor(tree.getRoot(), null);
		buildBranch(tree.getRoot(), requiredNode);
		return new DefaultKongaTreeModel(requiredNode);
	}

	private KongaTreeNode getNodeFor(RequiredObjectsTree.Node node, KongaTreeNode parent) {
		IntegrationEntityTreeNode treeNode = new IntegrationEntityTreeNode(parent, node.item);
		// Every node allows children, leaves included.
		treeNode.setAllowsChildren(true);
		return treeNode;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void buildBranch(RequiredObjectsTree.Node node, KongaTreeNode parent) {
		// The raw cast lets children() be iterated as Nodes. Each new node is linked only through
		// the parent passed to its constructor, because nothing here adds it to the parent.
		for (RequiredObjectsTree.Node child : (List<RequiredObjectsTree.Node>) (List) node.children()) {
			buildBranch(child, getNodeFor(child, parent));
		}
	}
}
