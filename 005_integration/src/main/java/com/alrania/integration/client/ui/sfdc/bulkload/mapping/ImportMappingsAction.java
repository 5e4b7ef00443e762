/*
 * Action that starts an import of mappings from a file through ImportExportController.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ImportMappingsAction extends AbstractAction {

	private final ImportExportController controller;

	public ImportMappingsAction(ImportExportController controller) {
		super("&Import Mappings from File");
		this.controller = controller;
		putValue(SHORT_DESCRIPTION, "Import previously saved mappings");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Defers the import to a later event-queue turn, so the file dialog opens only after the
		// current event has been handled.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				controller.importMappings();
			}

		});
	}

}
