/*
 * Opens a wizard-style dialog for importing items into the managed project. execute defers to the
 * event queue, where the save gate receives a Launcher. The Launcher asks the factory for an
 * importer bound to the managed project, wraps the importer's UI in a close-only dialog and
 * disposes the importer when the window closes. Each invocation creates a fresh importer and
 * dialog.
 */
package com.alrania.integration.client.ui.interchange.core.action;

import com.alrania.integration.client.ui.interchange.project.share.ProjectItemImporter;
import com.alrania.integration.client.ui.interchange.project.share.ProjectItemImporterFactory;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.core.action.AbstractProjectBasedAction;
import org.alrania.integration.client.ui.interchange.core.action.SaveAllGate;
import org.alrania.ui.dialog.KongaDialog;

public final class ImportProjectDataAction extends AbstractProjectBasedAction {

	public static final String ID = "action.ic.ImportProjectData";

	private final ApplicationWindow appWin;
	private final ProjectItemImporterFactory importFactory;
	private final SaveAllGate saveGate;

	public ImportProjectDataAction(final ApplicationWindow appWin,
			final CurrentProjectService service,
			final ProjectItemImporterFactory importFactory,
			final SaveAllGate saveGate) {

		super(service, ID, EnterpriseActionDictionary.DICTIONARY);
		this.appWin = appWin;
		this.importFactory = importFactory;
		this.saveGate = saveGate;
	}

	@Override
	public void execute(final ActionEvent e) {

		// Posting to the event queue instead of running inline puts the save gate and dialog
		// creation in a later event-dispatch pass.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				saveGate.saveAndRun(new Launcher());
			}
		});
	}

	/**
	 * Created per execution; getManagedProject() is read only when the gate runs it, so the
	 * importer is bound to whichever project is managed at that moment.
	 */
	private final class Launcher implements Runnable {

		@Override
		public void run() {
			final ProjectItemImporter importer = importFactory
					.newImporter(getManagedProject());
			createDialog(importer).setVisible(true);
		}

		private KongaDialog createDialog(final ProjectItemImporter importer) {

			final KongaDialog dialog = new WizardStyleDialog(appWin.getFrame(),
					"Import Project Items", importer.getUi(),
					KongaDialog.CLOSE_ONLY, true);
			dialog.manageLocation(ImportProjectDataAction.class);
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(final WindowEvent e) {

					// windowClosed fires after the dialog is disposed, so the importer lives
					// exactly as long as its dialog and is released however the window was closed.
					importer.dispose();
				}
			});
			return dialog;
		}
	}
}
