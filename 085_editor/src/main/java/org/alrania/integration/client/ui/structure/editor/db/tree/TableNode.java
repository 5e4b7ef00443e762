/*
 * Tree node that holds a DatabaseTable, whose parent is itself typed as a TableNode; it passes
 * true as the third superclass argument and returns its user object typed as DatabaseTable.
 */
package org.alrania.integration.client.ui.structure.editor.db.tree;

import org.alrania.integration.database.info.DatabaseTable;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;

public class TableNode extends DefaultKongaTreeNode {

	public TableNode(final TableNode parent, final DatabaseTable table) {
		super(parent, table, true);
	}

	@Override
	public DatabaseTable getUserObject() {
		return (DatabaseTable) super.getUserObject();
	}

}
