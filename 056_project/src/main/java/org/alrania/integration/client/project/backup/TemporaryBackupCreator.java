package org.alrania.integration.client.project.backup;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.FileUtils;

/**
 * Creates temporary (so-called working) backups for a specific project.
 */
class TemporaryBackupCreator {
	
	/**
	 * Each project has its own folder for working backups.
	 */
	private final File location;
	private final BackupLog backupLog;
	private final Logger logger;
	
	/**
	 * @param location the backup directory
	 * @param logger receives an entry each time a backup is made
	 */
	public TemporaryBackupCreator(File location, Logger logger) {
		this.location = location;
		// The log is built before the logger field is set; createLog uses neither the logger nor
		// the lock.
		this.backupLog = createLog(location);
		this.logger = logger;
		this.lock = new Object();
	}
	
	private BackupLog createLog(File location) {
		BackupLog log = new BackupLog(location);
		// Only the three newest TEMPORARY entries survive pruning. REFERENCE and INTERMEDIATE
		// entries are never pruned.
		log.setPruningPolicy(BackupType.TEMPORARY, new KeepLatestBackupPruningPolicy(3));
		log.setPruningPolicy(BackupType.REFERENCE, BackupPruningPolicy.PROHIBITED);
		log.setPruningPolicy(BackupType.INTERMEDIATE, BackupPruningPolicy.PROHIBITED);
		// A folder without a backup log is emptied, so files that no log records do not linger
		// beside new backups.
		if (!log.exists()) {
			// no backup log yet, so clear out whatever is in the location
			deleteOldBackups(location);
		}
		return log;
	}
	
	private void deleteOldBackups(File location) {
		try {
			FileUtils.cleanFolderStructure(location, false);
		} catch (IOException e) {
			// A failed clean-up is only printed; the creator is still built and later backups go
			// into the same folder.
			e.printStackTrace();
		}
	}
	
	
	private final Object lock;
	
	/**
	 * Creates a backup of the project's contents in the backup location and records it as a
	 * temporary backup in the backup log. Only the latest three temporary backups are kept.
	 * 
	 * @param project the project to create a temporary backup for
	 * @return the location of the newly made backup, or null if the backup failed
	 */
	public File createBackup(IntegrationProject project) {
		synchronized (lock) {
			try {
				// The log entry is written before the backup starts, so it also appears for
				// attempts that fail.
				log(project);
				BackupFolder backupFolder = new BackupFolder(location, project.getName(),
					project.getLocationOnDisk(), true);
				backupFolder.setMultiThread(BackupFolder.MULTITHREAD);
				File file = backupFolder.createBackup();
				// The backup is recorded only after it was written, so the log never lists a
				// folder that was not created.
				backupLog.addBackup(backupFolder, BackupType.TEMPORARY);
				return file;
			} catch (IOException e) {
				ErrorLog.log(TemporaryBackupCreator.class, "Failed to create a local backup of the project", e);
				// Callers read null as "no backup", so a failure never restarts the backup
				// interval.
				return null;
			}
		}
	}
	
	private void log(IntegrationProject project) {
		logger.info("Creating a working backup of the project \"" + project.getName() + "\"");
	}
	
}
