/*
 * Action that removes every connection between the ConnectedLists, enabled only while they report
 * at least one connection.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public final class DeleteAllConnectionsAction extends AbstractAction {

	private final ConnectedLists lists;

	public DeleteAllConnectionsAction(ConnectedLists lists) {
		this("Delete All Connections", lists);
	}

	public DeleteAllConnectionsAction(String name, ConnectedLists lists) {
		super(name);

		Preconditions.checkNotNull(lists, "lists");
		this.lists = lists;

		lists.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateEnabledState();
			}
		});

		// Runs once here because the listener fires only on later changes; without this call the
		// action would start out enabled even with zero connections.
		updateEnabledState();
	}

	private void updateEnabledState() {
		setEnabled(lists.getConnectionCount() > 0);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		lists.removeAllConnections();
	}
}
