/*
 * Connects every left-right pair in the current ConnectedTrees selection that is not yet connected
 * but is allowed to be. It stays enabled only while at least one such pair exists.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSelectionAction;

public final class AddConnectionAction extends AbstractSelectionAction {

	public AddConnectionAction(ConnectedTrees trees) {
		this("Add Connection", trees);
	}

	public AddConnectionAction(String caption, ConnectedTrees trees) {
		super(caption);
		Preconditions.checkNotNull(trees, "trees");
		setSelectionSource(trees);
	}

	@Override
	protected void handleSelectionChange() {
		setEnabled(getSelection().canConnect());
	}

	@Override
	public ConnectedTreesSelection getSelection() {
		return (ConnectedTreesSelection) super.getSelection();
	}

	public void actionPerformed(ActionEvent e) {
		getSelection().makePossibleConnections();
	}
}
