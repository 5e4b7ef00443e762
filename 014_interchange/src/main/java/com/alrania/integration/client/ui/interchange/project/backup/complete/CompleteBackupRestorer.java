package com.alrania.integration.client.ui.interchange.project.backup.complete;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.alrania.integration.client.project.restore.ProjectBackupRestorer;

import java.io.File;

import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.backup.AvailableBackup;
import org.alrania.integration.client.ui.project.loading.ProjectLoader;
import org.alrania.ui.wait.WaitService;

/**
 * An object that restores complete project backups.
 */
public final class CompleteBackupRestorer {

	private final ProjectManager projectManager;
	private final AvailableBackup backup;
	private final File destination;
	/**
	 * The default prompt always answers true, so the restore proceeds without asking unless
	 * setPrompt is called.
	 */
	private volatile Supplier<Boolean> prompt = Suppliers.ofInstance(true);
	private volatile WaitService waitService = WaitService.NONE;

	/**
	 * Creates a new restorer with the given data.
	 * 
	 * @param projectManager the project manager
	 * @param backup the backup to be restored
	 * @param destination the destination directory for the restore operation
	 */
	public CompleteBackupRestorer(ProjectManager projectManager, AvailableBackup backup, File destination) {
		this.projectManager = Preconditions.checkNotNull(projectManager, "projectManager"); //$NON-NLS-1$
		this.backup = Preconditions.checkNotNull(backup, "backup"); //$NON-NLS-1$
		this.destination = Preconditions.checkNotNull(destination, "destination"); //$NON-NLS-1$
	}

	/**
	 * Defines a prompt that is consulted before actually restoring
	 * a project backup.
	 * <p>
	 * If the prompt evaluates to {@code false}, then no restore is
	 * actually performed.
	 * 
	 * @param prompt the prompt that performs the question
	 */
	public void setPrompt(Supplier<Boolean> prompt) {
		this.prompt = Preconditions.checkNotNull(prompt, "prompt"); //$NON-NLS-1$
	}

	/**
	 * Defines a <i>wait service</i> that is used while the restored
	 * project is loaded.
	 * 
	 * @param waitService a wait service
	 */
	public void setWaitService(WaitService waitService) {
		this.waitService = Preconditions.checkNotNull(waitService, "waitService"); //$NON-NLS-1$
	}

	/**
	 * Performs the actual backup restoration process, according to parameters
	 * previously set on this restorer.
	 * 
	 * @throws Exception in case the backup process throws an exception
	 */
	public void restore() throws Exception {
		// A declined prompt returns before the current project is touched.
		if (!prompt.get()) {
			return;
		}
		// The current project must close before the backup is written. If closing is vetoed,
		// nothing is restored or loaded.
		if (closeCurrentProject()) {
			loadProject(new ProjectBackupRestorer(backup, destination).restore());
		}
	}

	private boolean closeCurrentProject() {
		try {
			// Returns true only when the close completes without a veto.
			projectManager.closeCurrentProject();
			return true;
		} catch (CloseProjectVetoException e) {
			// Closing the project was vetoed (so we can't restore the backup):
			return false;
		}
	}

	private void loadProject(ProjectLocation unusedProjectLocation) {
		// The restored location is ignored; the project is loaded from the destination
		// directory under the original project name.
		ProjectLocation projectLocation = new ProjectLocation(backup.getLocation().getProjectName(), destination);
		ProjectLoader loader = new ProjectLoader(projectManager);
		// The loader blocks the given wait service. By default this is WaitService.NONE, which
		// blocks nothing.
		loader.setWaitService(waitService);
		loader.loadAndDisplay(projectLocation);
	}
}
