/*
 * Tree node that holds a DatabaseColumn under a TableNode parent and returns its user object typed
 * as DatabaseColumn; it passes false as the third superclass argument, where TableNode passes
 * true.
 */
package org.alrania.integration.client.ui.structure.editor.db.tree;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;

public class ColumnNode extends DefaultKongaTreeNode {

	public ColumnNode(final TableNode parent, final DatabaseColumn userData) {
		super(parent, userData, false);

		// Both checks run only after the superclass constructor has taken the arguments, since
		// that call must come first.
		if (parent == null) {
			throw new IllegalArgumentException("parent can't be null.");
		}

		if (userData == null) {
			throw new IllegalArgumentException("column can't be null.");
		}
	}

	@Override
	public DatabaseColumn getUserObject() {
		return (DatabaseColumn) super.getUserObject();
	}

}
