package com.alrania.integration.client.ui.interchange.project.backup.complete;

import org.alrania.integration.client.project.ProjectLocation;

/**
 * Allows the user to select a backup and returns its project location.
 * <p>
 * An implementation may choose whether to implement an interactive behavior or not.
 */
public interface BackupSelector {

	/**
	 * Selects a backup and returns the corresponding project location, if a backup was
	 * selected by the user, and <code>null</code> otherwise.
	 * 
	 * @param projectLocation the current project's location
	 * @return the location of the project backup selected by the user, or <code>null</code>
	 *    if no backup was selected
	 */
	ProjectLocation selectBackup(ProjectLocation projectLocation);
}
