/*
 * Action bound to a ConnectedLists selection source: it is enabled only while the current
 * selection offers at least one new connection, and when performed it makes every possible
 * connection between the selected left and right objects.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSelectionAction;

public final class AddConnectionAction extends AbstractSelectionAction {
	
	public AddConnectionAction(ConnectedLists src) {
		this("Add Connection", src);
	}
	
	public AddConnectionAction(String name, ConnectedLists src) {
		super(name);
		Preconditions.checkNotNull(src, "lists");
		setSelectionSource(src);
	}
	
	@Override
	protected void handleSelectionChange() {
		setEnabled(getSelection().canConnect());
	}
	
	@Override
	public ConnectedListsSelection getSelection() {
		return (ConnectedListsSelection)super.getSelection();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The list comes from the selection's cache, so it is built once per selection even if
		// handleSelectionChange already checked it.
		for (ConnectedListsSelection.Connection conn : getSelection().getPossibleConnections()) {
			conn.make();
		}
	}
}
