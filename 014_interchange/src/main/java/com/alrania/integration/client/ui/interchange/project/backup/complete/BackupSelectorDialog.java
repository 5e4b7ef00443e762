/*
 * Implements BackupSelector with a "Restore Backup" dialog wrapped around BackupSelectorUi.
 * selectBackup first clears the previous result and starts an application wait. It then builds and
 * shows the dialog, and returns whatever location the UI's project handler stored by the time
 * setVisible returns. If the user cancels, it returns null. The wait is released once the dialog
 * opens, after which the UI fetches the backups. If building the dialog throws, the wait is
 * released and the exception is rethrown unchecked.
 */
package com.alrania.integration.client.ui.interchange.project.backup.complete;

import com.google.common.base.Throwables;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.LayeredKongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;

/**
 * An instance of {@link BackupSelector} that presents the project selection UI
 * embedded in a modal dialog to the user.
 */
public final class BackupSelectorDialog implements BackupSelector {

	private final ApplicationWindow appWin;
	private final ProjectManager projectManager;

	/**
	 * The project handler writes this field and selectBackup reads it. It is volatile because the
	 * handler may run off the event thread.
	 */
	private volatile ProjectLocation selectedBackup;
	/**
	 * The handler's deferred dispose reads this field, so it must be set before the dialog becomes
	 * visible.
	 */
	private KongaDialog dialog;

	/**
	 * Creates a new selection dialog with the provided parameters.
	 * 
	 * @param appWin a reference to the current application's window
	 * @param projectManager the project manager
	 */
	public BackupSelectorDialog(ApplicationWindow appWin, ProjectManager projectManager) {
		this.appWin = appWin;
		this.projectManager = projectManager;
	}

	@Override
	public ProjectLocation selectBackup(ProjectLocation projectLocation) {
		// Resetting first means a reused instance returns null after a cancel rather than an
		// earlier selection.
		selectedBackup = null;
		openDialog(projectLocation);
		return selectedBackup;
	}

	private void openDialog(final ProjectLocation projectLocation) {
		final WaitLock wait = appWin.startWait();
		constructAndShowUi(projectLocation, wait);
	}

	private void constructAndShowUi(final ProjectLocation projectLocation, final WaitLock wait) {
		try {
			final BackupSelectorUi ui = new BackupSelectorUi(projectManager);
			ui.setProjectHandler(new Receiver<ProjectLocation>() {
				@Override
				public void handle(ProjectLocation project) {
					selectedBackup = project;
					// Dispose is queued on the event queue because the handler may be called from
					// a worker thread.
					disposeDialog();
				}
				private void disposeDialog() {
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							dialog.dispose();
						}
					});
				}
			});
			// This assignment has to happen before setVisible, since disposeDialog dereferences
			// the field.
			this.dialog = createDialog(ui, projectLocation, wait);
			dialog.manageLocation(BackupSelectorUi.class);
			dialog.setVisible(true);
		} catch (Exception e) {
			// Without this release the application would stay blocked, because onDialogOpened,
			// which normally releases the wait, never runs.
			wait.release();
			// Checked exceptions are wrapped in a RuntimeException, and unchecked ones are
			// rethrown as they are.
			throw Throwables.propagate(e);
		}
	}

	private LayeredKongaDialog createDialog(
			final BackupSelectorUi ui, final ProjectLocation projectLocation, final WaitLock wait) {
		LayeredKongaDialog dialog = new LayeredKongaDialog(appWin.getFrame(), "Restore Backup", true) {
			@Override
			protected void onDialogOpened() {
				// The application wait ends here. Fetching backups then blocks only the dialog,
				// which becomes the UI's wait service below.
				wait.release();
				ui.retrieveAvailableBackups(projectLocation);
			}
		};
		// The cancel action is set before the UI is laid out, so the button row built from
		// cancelAction includes it.
		ui.setCancelAction(getCancelAction(dialog));
		layoutDialog(ui, dialog);
		ui.setWaitService(dialog);
		dialog.pack();
		// Pressing Enter triggers the restore action, which is enabled only when a backup and a
		// valid destination are selected.
		UiUtils.makeDefaultButton(dialog.getRootPane(), ui.getRestoreAction());
		return dialog;
	}

	private void layoutDialog(BackupSelectorUi ui, LayeredKongaDialog dialog) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder();
		builder.center(ui);
		builder.withBorder(Empty.border(10));
		dialog.getDefaultLayout().center(builder);
	}

	private Action getCancelAction(final KongaDialog dialog) {
		return new AbstractAction(ApplicationResources.STRINGS.getString("Cancel.Action")) { //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only closes the dialog, so selectedBackup stays null.
				dialog.dispose();
			}
		};
	}
}
