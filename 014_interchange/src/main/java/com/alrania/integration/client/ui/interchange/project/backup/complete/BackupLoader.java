package com.alrania.integration.client.ui.interchange.project.backup.complete;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.loading.ProjectLoader;
import org.alrania.system.callback.Receiver;

/**
 * An object that loads project backups.
 */
public final class BackupLoader implements Receiver<ProjectLocation> {

	private final ApplicationWindow appWin;
	private final ProjectManager projectManager;

	/**
	 * Creates a new backup loader with the given data.
	 * 
	 * @param appWin a reference the current application's window
	 * @param projectManager the project manager
	 */
	public BackupLoader(ApplicationWindow appWin, ProjectManager projectManager) {
		this.appWin = appWin;
		this.projectManager = projectManager;
	}

	/**
	 * Each location gets a fresh ProjectLoader. The application window is the wait service, so it
	 * stays blocked while the project loads.
	 */
	@Override
	public void handle(ProjectLocation location) {
		ProjectLoader loader = new ProjectLoader(projectManager);
		loader.setWaitService(appWin);
		loader.loadAndDisplay(location);
	}
}
