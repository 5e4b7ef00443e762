/*
 * Tree node that wraps one CROM. Whether it is a leaf comes from the CROM kind, since value leaves
 * and attribute nodes cannot hold children. Its label is the CROM display text. Its icon is an
 * open or closed folder, except for CROM leaves, which get no icon.
 */
package org.alrania.integration.client.ui.crom.tree;

import javax.swing.Icon;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public final class CromTreeNode extends DefaultKongaTreeNode {

	public CromTreeNode(final KongaTreeNode parent, final CROM crom) {
		super(parent, crom, canHaveChildren(crom));
	}

	private static boolean canHaveChildren(final CROM crom) {
		return !crom.isValueLeaf() && !crom.isAttributeNode();
	}

	@Override
	public CROM getUserObject() {
		return (CROM) super.getUserObject();
	}

	@Override
	public boolean isLeaf() {
		return !canHaveChildren(getUserObject());
	}

	/**
	 * True when the CROM reports hasMoreThanNilChildren. The widget treats such nodes as already
	 * loaded and starts no background expansion for them.
	 */
	public boolean isFullyExpanded() {
		return getUserObject().hasMoreThanNilChildren();
	}

	@Override
	public String getDisplayName() {
		return getUserObject().getDisplayText();
	}

	@Override
	public Icon getNodeIcon(final NodeStatus status) {
		if (getUserObject().isLeaf()) {
			return null;
		}

		return status == NodeStatus.OPENED ? CommonIcons.FOLDER_OPEN_16
		       : CommonIcons.FOLDER_CLOSED_16;
	}

}
