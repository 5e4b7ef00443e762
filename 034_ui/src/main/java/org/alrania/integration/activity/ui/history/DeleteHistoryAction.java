/*
 * Delete button for source history: it takes the shared delete decoration and a tooltip, and when
 * pressed asks the controller, on a later event-queue turn, to delete the selected files.
 */
package org.alrania.integration.activity.ui.history;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.ActionDecorators;

final class DeleteHistoryAction extends AbstractAction {

	private final SourceHistoryController controller;
	
	public DeleteHistoryAction(SourceHistoryController controller) {
		this.controller = controller;
		ActionDecorators.DELETE.decorate(this);
		// Set after the decorator, so this tooltip replaces any short description the decoration
		// put there.
		putValue(SHORT_DESCRIPTION, PackageResources.SourceDisplayer.Actions.DELETE_TOOLTIP);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				controller.deleteSelectedFiles();
			}
		});
	}
}
