/*
 * Opens a restore-from-backup dialog for the current project. execute defers to the event queue
 * and passes a Launcher through the save gate. The Launcher submits a UiJob: runImpl fetches the
 * project's available backups, then completed() builds a restorer around a backup list browser and
 * shows the dialog. The dialog field is shared between that job and onProjectClosed, which
 * disposes a still-visible dialog when the project closes.
 */
package com.alrania.integration.client.ui.interchange.core.action;

import com.alrania.integration.client.ui.interchange.project.backup.ProjectBackupListBrowser;
import com.alrania.integration.client.ui.interchange.project.backup.parts.BackupPartRestorer;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.client.ui.interchange.core.action.AbstractProjectBasedAction;
import org.alrania.integration.client.ui.interchange.core.action.SaveAllGate;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.dialog.KongaDialog;

public final class RestoreBackupAction extends AbstractProjectBasedAction {

	public static final String ID = "action.ic.RestoreBackup";

	private final ApplicationWindow appWin;
	private final ProjectManager projectManager;
	private final SaveAllGate saveGate;

	/**
	 * Set when the dialog is shown and cleared when it closes or the project closes;
	 * onProjectClosed reads it on the event queue.
	 */
	private KongaDialog dialog;

	public RestoreBackupAction(final ApplicationWindow appWin,
			final CurrentProjectService service,
			final ProjectManager projectManager, final SaveAllGate saveGate) {

		super(service, ID, EnterpriseActionDictionary.DICTIONARY);
		this.appWin = appWin;
		this.projectManager = projectManager;
		this.saveGate = saveGate;
	}

	@Override
	public void execute(final ActionEvent e) {

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				saveGate.saveAndRun(new Launcher());
			}
		});
	}

	private final class Launcher implements Runnable {

		@Override
		public void run() {
			final UiJob job = new UiCreator();
			job.submit(appWin, 0);
		}
	}

	private final class UiCreator extends UiJob {

		/**
		 * Filled by runImpl and read by createRestorer from completed(), so completed must follow
		 * runImpl.
		 */
		private AvailableBackup[] backups;
		private BackupPartRestorer restorer;

		public UiCreator() {
			super("Open Project Backup Console");
		}

		@Override
		protected void runImpl() throws InterruptedException {

			setMessage("Collecting available backups");
			// Backups are looked up by the ID of the project that is current when the job runs.
			backups = projectManager.getBackupService().getAvailableBackups(
					getProject().getID());
			setMessage("Publishing the UI");
		}

		private BackupPartRestorer createRestorer() {

			final ProjectBackupListBrowser b = new ProjectBackupListBrowser(
					backups);
			return new BackupPartRestorer(appWin, projectManager,
					getManagedProject(), b);
		}

		@Override
		protected void completed() {
			// The restorer is built in completed() rather than in runImpl, so the browser and
			// restorer UI are created after the backups are known.
			restorer = createRestorer();
			showDialog();
		}

		private void showDialog() {

			dialog = new WizardStyleDialog(appWin.getFrame(),
					"Restore From Backup", restorer.getUi(),
					KongaDialog.CLOSE_ONLY, true);
			dialog.manageLocation(BackupPartRestorer.class);
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(final WindowEvent e) {
					// Releases the restorer and clears both references, so a later run starts
					// fresh and onProjectClosed finds no dialog.
					restorer.dispose();
					dialog = null;
					restorer = null;
				}
			});
			dialog.showLater();
		}
	}

	@Override
	protected void onProjectClosed(final IntegrationProject projectEntity) {

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The null check covers a dialog never opened or already closed; dispose fires
				// windowClosed, which also disposes the restorer.
				if (dialog != null && dialog.isVisible()) {
					dialog.dispose();
					dialog = null;
				}
			}
		});
	}
}
