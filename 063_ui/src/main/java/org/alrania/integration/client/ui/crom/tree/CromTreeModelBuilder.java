/*
 * Turns a CROM hierarchy into CromTreeNode nodes by depth-first recursion. Attribute values are
 * always skipped, and leaves are skipped unless enabled.
 */
package org.alrania.integration.client.ui.crom.tree;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;

final class CromTreeModelBuilder {

	private boolean includeLeafNodes;

	public final void setIncludeLeafNodes(final boolean state) {
		includeLeafNodes = state;
	}

	public DefaultKongaTreeModel buildModel(final CROM crom) {
		final CromTreeNode root = new CromTreeNode(null, crom);
		buildTree(crom, root);
		return new DefaultKongaTreeModel(root);
	}

	public void buildTree(final CROM crom, final CromTreeNode node) {
		for (final CROM child : crom.getChildren()) {
			if (isIncluded(child)) {
				// The parent is marked as a container once any included child exists, even when
				// its CROM kind alone would not allow children.
				node.setAllowsChildren(true);
				final CromTreeNode treenode = new CromTreeNode(node, child);
				buildTree(child, treenode);
			}
		}
	}

	private boolean isIncluded(final CROM crom) {
		if (crom.isAttributeValue()) {
			return false;
		}

		if (crom.isLeaf()) {
			return includeLeafNodes;
		}

		return true;
	}

}
