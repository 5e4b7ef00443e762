package com.alrania.integration.client.ui.interchange.project.backup.complete;

import com.alrania.integration.client.project.restore.ProjectBackupRestorer;
import com.alrania.integration.client.project.restore.RestoreProjectBackupException;
import com.alrania.integration.client.ui.interchange.project.backup.ProjectBackupBrowser;
import com.alrania.integration.client.ui.interchange.project.backup.ProjectBackupListBrowser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.wait.WaitService;

/**
 * A component that allows the user to select an available backup, and dispatches the
 * restored project to an object registered as a handler.
 * <p>
 * An instance lets the user select a backup and define a directory where the project
 * will be restored. Once the backup is restored, its location is dispatched to a
 * previously registered handler.
 */
public final class BackupSelectorUi implements UiProvider {

	private final ProjectManager projectManager;
	private final ProjectBackupBrowser browser;
	private final FileSelectorPanel destinationSelector;
	private final RestoreAction restoreAction;
	private Action cancelAction;

	private WaitService waitService = WaitService.NONE;
	private Receiver<ProjectLocation> projectHandler;

	/**
	 * Guards projectHandler, which is set by the caller and read by the restore worker.
	 */
	private final Object lock = new Object();

	/**
	 * Creates a new backup selection UI.
	 *
	 * @param projectManager the project manager
	 */
	public BackupSelectorUi(ProjectManager projectManager) {
		this.projectManager = projectManager;
		this.browser = new ProjectBackupListBrowser();
		browser.setInspectBackupAction(new ViewProjectDetailsAction());
		// A no-op receiver, so a finished restore needs no null check when no handler has been
		// registered.
		projectHandler = NoReceiver.create();

		destinationSelector = createDestinationPanel();
		restoreAction = new RestoreAction();

		restoreAction.setSelectionSource(browser);
		// Selection changes reach restoreAction through its selection source. Destination edits do
		// not, so they re-run update() here.
		destinationSelector.addInputChangeListener(new InputChangeListener() {
			@Override
			public void inputChanged(InputChangeEvent event) {
				restoreAction.update();
			}
		});
		browser.setDefaultAction(restoreAction);
	}

	/**
	 * Defines the event handler used when a {@link ProjectLocation} gets restored.
	 * 
	 * @param projectHandler a {@link Receiver} of new {@link ProjectLocation}s
	 */
	public void setProjectHandler(Receiver<ProjectLocation> projectHandler) {
		synchronized (lock) {
			this.projectHandler = projectHandler;
		}
	}

	@Override
	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
		builder.center(layoutContents()).south(layoutButtons());
		builder.decorate(canvas);
	}

	private UiProvider layoutContents() {
		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
		builder.center(browser).south(destinationSelector);
		builder.withBorder(new BorderBuilder()
				.etched()
				.empty(10));
		return builder;
	}

	private UiProvider layoutButtons() {
		BoxBuilder builder = BoxBuilder.horizontal();
		// cancelAction is read here, so setCancelAction must be called before decorate.
		builder.glue().addAllWithSpace(10, new Object[] {
				restoreAction,
				cancelAction
		});
		return builder;
	}

	@Override
	public void requestFocus() {
		browser.requestFocus();
	}

	/**
	 * Returns the restore action for this instance.
	 * <p>
	 * Note: the action is created once per instance, and is enabled according to
	 * the currently set destination and backup selections.
	 * 
	 * @return the restore action
	 */
	public Action getRestoreAction() {
		return restoreAction;
	}

	/**
	 * Defines a <i>wait service</i> that will block the underlying dialog
	 * while some operations run in background threads.
	 * 
	 * @param waitService a wait service
	 */
	public void setWaitService(WaitService waitService) {
		this.waitService = waitService;
	}

	/**
	 * Pre-fills the selection UI with information from the given
	 * <code>projectLocation</code>, and retrieves the corresponding
	 * {@link AvailableBackup}s.
	 * 
	 * @param projectLocation a project location
	 */
	public void retrieveAvailableBackups(ProjectLocation projectLocation) {
		// The destination is filled only while empty, so a directory the user already chose is
		// kept.
		updateDestinationPanelWithProjectLocation(projectLocation);
		// The lookup runs in the background while waitService blocks the UI.
		KongaSwingWorker.runWhileWaiting(new AvailableBackupsRetriever(projectLocation), waitService);
	}

	private void updateDestinationPanelWithProjectLocation(ProjectLocation projectLocation) {
		if (destinationSelector.getSelectedFile() == null) {
			destinationSelector.setSelectedFile(projectLocation.getLocation());
		}
	}

	/**
	 * Sets an action that embeds cancel logic for this component.
	 * 
	 * @param cancelAction a cancel action
	 */
	public void setCancelAction(Action cancelAction) {
		this.cancelAction = cancelAction;
	}

	private FileSelectorPanel createDestinationPanel() {
		// No recent-directory history is kept for the destination field.
		FileSelectorPanel panel = FileSelectorFactory.getFactory().recentFilesPanel(
				ApplicationFileChooser.getInstance(null), FileSelectorPanel.OPEN, "Restore to:", RecentFileStore.EMPTY); //$NON-NLS-1$
		panel.setSelectionMode(FileChooser.DIRECTORIES_ONLY);
		panel.decorateTitle(TextStyles.DefaultText.asLabelDecorator(
				ApplicationResources.ICONS.getIcon("FolderClosed.16"))); //$NON-NLS-1$
		return panel;
	}

	private class RestoreAction extends AbstractSingleObjectSelectionAction<AvailableBackup> {

		/**
		 * Creates a new restore action.
		 */
		public RestoreAction() {
			super(AvailableBackup.class, "&Restore"); //$NON-NLS-1$
			putValue(Action.SHORT_DESCRIPTION, "Restore the selected backup.");
		}

		/**
		 * Inspects the current browser selection, as well as the current
		 * destination selection, and decides whether this action should be enabled.
		 */
		public void update() {
			// Enabled only when a backup is selected and the destination input is valid.
			setEnabled(!isSelectionEmpty() && destinationSelector.isInputValid());
		}

		@Override
		protected boolean isEnabledFor(AvailableBackup backup) {
			return destinationSelector.isInputValid();
		}

		@Override
		protected void run(AvailableBackup backup, ActionEvent e) {
			File selectedFile = destinationSelector.getSelectedFile();
			// With no destination chosen, the action does nothing.
			if (selectedFile != null) {
				KongaSwingWorker.runWhileWaiting(new RestoreWorker(backup, selectedFile), waitService);
			}
		}
	}

	private class ViewProjectDetailsAction extends AbstractSingleObjectSelectionAction<AvailableBackup> {

		/**
		 * Creates a new view project backup details action.
		 */
		public ViewProjectDetailsAction() {
			super(AvailableBackup.class);
			ActionDecorators.VIEW_DETAILS.decorate(this);
			putValue(Action.SHORT_DESCRIPTION, "View details about the selected backup");
			setSelectionSource(browser);
		}

		@Override
		protected void run(AvailableBackup backup, ActionEvent e) {
			new BackupDetailsViewer(projectManager, backup).display();
		}
	}

	private class AvailableBackupsRetriever implements ApplicationWorker.SafeRunnable {

		private final ProjectLocation location;

		public AvailableBackupsRetriever(ProjectLocation location) {
			this.location = location;
		}

		@Override
		public void run() {
			// Any failure, including a null result reaching publishResult, is logged. The browser
			// then keeps its previous contents.
			try {
				IntegrationProjectId projectId = location.getProjectId();
				publishResult(projectManager.getBackupService().getAvailableBackups(projectId));
			} catch (Exception e) {
				ErrorLog.attention(BackupSelectorUi.class,
						"An error occurred while trying to locate available backups", e); //$NON-NLS-1$
			}
		}

		private void publishResult(AvailableBackup[] availableBackups) {
			// An empty result leaves the browser untouched and tells the user there is nothing to
			// restore.
			if (availableBackups.length > 0) {
				browser.setBackups(availableBackups);
			} else {
				Alert.error("There are no available backups for the project \"" + location.getProjectName() + "\".", //$NON-NLS-1$ //$NON-NLS-2$
						"No Backups Available"); //$NON-NLS-1$
			}
		}
	}

	private class RestoreWorker implements ApplicationWorker.SafeRunnable {

		private final AvailableBackup backup;
		private final File destination;

		public RestoreWorker(AvailableBackup backup, File destination) {
			this.backup = backup;
			this.destination = destination;
		}

		@Override
		public void run() {
			try {
				notifyCallback(new ProjectBackupRestorer(backup, destination).restore());
			} catch (RestoreProjectBackupException e) {
				ErrorLog.attention(BackupSelectorUi.class, e.getMessage(), e);
			}
		}

		private void notifyCallback(ProjectLocation restoredProject) {
			// The handler runs while holding the lock, so setProjectHandler waits until it
			// returns.
			synchronized (lock) {
				projectHandler.handle(restoredProject);
			}
		}
	}
}
