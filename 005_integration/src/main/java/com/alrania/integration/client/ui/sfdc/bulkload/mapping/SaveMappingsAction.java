/*
 * Action that starts saving the current mappings to a file through ImportExportController.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.resources.CommonIcons;

final class SaveMappingsAction extends AbstractAction {

	private final ImportExportController controller;

	public SaveMappingsAction(ImportExportController controller) {
		super("&Save Mappings to File", CommonIcons.SAVE_16);
		this.controller = controller;
		putValue(SHORT_DESCRIPTION, "Save the current mappings to a file so that they can be reused");
		// Starts disabled, so it cannot be triggered until some other code enables it.
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Defers the export to a later event-queue turn, so the save dialog opens only after the
		// current event has been handled.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				controller.exportMappings();
			}

		});
	}

}
