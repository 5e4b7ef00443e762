package org.alrania.integration.client.project.backup;

import java.io.File;

import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Backs up projects in two kinds: permanent backups, which the backup policy can switch off, and
 * working backups, which follow a time interval. Null returns stand for "nothing was made", not
 * for an error the caller must handle.
 */
public interface ProjectBackupService {
	
	/**
	 * Creates a permanent backup of the specified project, unless backups are disabled by the
	 * backup policy.
	 * 
	 * @param project the project to be backed up
	 * @return the outcome of the backup operation, or null if backups are disabled
	 */
	BackupResult createBackup(IntegrationProject project);
	
	/**
	 * Creates a working backup of the specified project if the configured backup interval has
	 * passed since the last backup of any project. No backup is made if the interval is not
	 * positive.
	 * 
	 * @param project the currently open project
	 * @see #createWorkingBackup(IntegrationProject)
	 */
	void createWorkingBackupIfNeeded(IntegrationProject project);
	
	/**
	 * Creates a working (temporary) backup of the specified project.
	 * 
	 * @param project the currently open project
	 * @return the location of the newly made backup, or null if no backup was made
	 * @see #createBackup(IntegrationProject)
	 * @see TemporaryBackupCreator
	 */
	File createWorkingBackup(IntegrationProject project);
	
	/**
	 * Returns the backups that are currently available for the given project.
	 *
	 * @param id indicates which project is being investigated
	 * @return the backups available for the project
	 */
	AvailableBackup[] getAvailableBackups(IntegrationProjectId id);
	
}
