/*
 * Selection-driven action that breaks up the connections currently selected in a ConnectedLists.
 * It is enabled only while the selection holds at least one connection.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSelectionAction;

@SuppressWarnings("serial")
public final class DeleteConnectionAction extends AbstractSelectionAction {

	public DeleteConnectionAction(ConnectedLists lists) {
		this("Delete Connection", lists);
	}

	public DeleteConnectionAction(String name, ConnectedLists lists) {
		super(name);

		Preconditions.checkNotNull(lists, "lists");
		setSelectionSource(lists);
	}

	@Override
	protected void handleSelectionChange() {
		setEnabled(getSelection().hasConnections());
	}

	@Override
	public ConnectedListsSelection getSelection() {
		// The cast assumes the ConnectedLists selection source always supplies a
		// ConnectedListsSelection; any other selection type throws ClassCastException here.
		return (ConnectedListsSelection)super.getSelection();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (ConnectedListsSelection.Connection connection : getSelection().getCurrentConnections()) {
			connection.breakUp();
		}
	}
}
