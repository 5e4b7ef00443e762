/*
 * Placeholder child shown under a table node whose key set is empty, labelled with the
 * UpdateKeys.NoKeys resource string.
 */
package org.alrania.integration.client.database.ui.primarykeys;

import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;

/** @see TreeBasedPrimaryKeyDefiner */
final class NoKeySelectedNode extends DefaultKongaTreeNode {

	public NoKeySelectedNode(TableNode parent) {
		super(parent, DatabaseUiResources.getString("UpdateKeys.NoKeys"), false);
	}
	
}
