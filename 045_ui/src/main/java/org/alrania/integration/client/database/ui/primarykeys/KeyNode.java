/*
 * Tree leaf for one primary key column of a table node, shown with the column's name and the
 * primary key icon whatever the node's status.
 */
package org.alrania.integration.client.database.ui.primarykeys;

import javax.swing.Icon;

import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

/** @see TreeBasedPrimaryKeyDefiner */
final class KeyNode extends DefaultKongaTreeNode {
	
	public KeyNode(TableNode parent, DatabaseColumn key) {
		super(parent, key, false);
	}

	public String getDisplayName() {
		return getUserObject().getName();
	}

	public Icon getNodeIcon(NodeStatus status) {
		return DatabaseUiResources.PRIMARY_KEY_ICON;
	}
	
	/**
	 * The cast holds because the constructor always stores a DatabaseColumn as the user object.
	 */
	@Override
	public DatabaseColumn getUserObject() {
		return (DatabaseColumn)super.getUserObject();
	}

}
