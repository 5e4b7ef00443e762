/*
 * Creates local project backups under one location and records them in that location's backup log.
 * Construction makes sure the folder exists and builds the log with per-type policies. Reference
 * backups are kept forever, intermediate ones are capped at the configured maximum, and temporary
 * ones are refused. createBackup picks the type from the current preferences, copies the project,
 * logs the backup and adds it to the backup log. It is synchronized, so concurrent calls on one
 * creator do not interleave.
 */
package org.alrania.integration.client.project.backup;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.project.IntegrationProject;

class ProjectBackupCreator {

    private final File location;
    private final BackupLog backupLog;
    private final Logger logger;

    public ProjectBackupCreator(File location, Logger logger) {
        this.location = location;
        if (!location.exists()) {
            location.mkdirs();
        }

        this.backupLog = createLog(location);
        this.logger = logger;
    }

    private BackupLog createLog(File location) {
        BackupLog log = new BackupLog(location);
        log.setPruningPolicy(BackupType.REFERENCE, BackupPruningPolicy.UNLIMITED);
        // The intermediate cap is read once here; a later change to the preference only affects
        // pruning for a newly built creator.
        log.setPruningPolicy(BackupType.INTERMEDIATE, new KeepLatestBackupPruningPolicy(
                ProjectBackupPolicy.getPolicy().getMaxNumberOfIntermediateBackups()));
        log.setPruningPolicy(BackupType.TEMPORARY, BackupPruningPolicy.PROHIBITED);
        return log;
    }

    public synchronized BackupResult createBackup(IntegrationProject project) {
        try {
            BackupFolder dateFolder = new BackupFolder(location, project.getName(), project.getLocationOnDisk());
            dateFolder.setMultiThread(BackupFolder.MULTITHREAD);

            // The type is decided before copying, so when neither type applies no files are copied
            // at all.
            BackupType type = getNextBackupType(dateFolder);
            if (type == null) {
                return BackupResult.createForNoBackupNeeded();
            }

            File backupLocation = dateFolder.createBackup();
            // The log entry is added only after the copy has returned without an exception.
            log(project, type, backupLocation);
            backupLog.addBackup(dateFolder, type);
            return BackupResult.createForBackupAttempt(backupLocation);
        } catch (IOException e) {
            logFailure(e);
            // An IOException from the copy is logged and turned into null, not into a
            // BackupResult.
            return null;
        }
    }

    private BackupType getNextBackupType(BackupFolder dateFolder) {
        long time = dateFolder.getTimestamp();
        // Reference takes priority: a due reference backup is made even when intermediate backups
        // are disabled.
        if (isNewReferenceBackup(time)) {
            return BackupType.REFERENCE;
        } else if (isNewIntermediateBackup()) {
            return BackupType.INTERMEDIATE;
        } else {
            return null;
        }
    }

    private boolean isNewReferenceBackup(long backupTime) {
        // A frequency of 0 disables reference backups entirely.
        if (ProjectBackupPolicy.getPolicy().getReferenceBackupFrequencyInDays() == 0) {
            return false;
        }

        Date lastReferenceBackup = backupLog.getDateOfLastBackupOfType(BackupType.REFERENCE);
        // With no reference backup recorded yet, this backup becomes the first one.
        if (lastReferenceBackup == null) {
            return true;
        }
        // For a frequency of 7 days with the last reference backup 8 days ago, 691,200,000 ms is
        // at least 604,800,000 ms, so this backup is a reference backup.
        return (backupTime - lastReferenceBackup.getTime()) >= ProjectBackupPolicy.getPolicy().getReferenceBackupFrequencyInMilliSeconds();
    }

    private boolean isNewIntermediateBackup() {
        return ProjectBackupPolicy.getPolicy().getMaxNumberOfIntermediateBackups() > 0;
    }

    private void log(IntegrationProject project, BackupType type, File backupLocation) {
        logger.info("Creating a backup of type " + type + " of the project \"" + project.getName()
                + "\". Backup location: " + backupLocation.getAbsolutePath());
    }

    private void logFailure(Throwable e) {
        ErrorLog.log(ProjectBackupCreator.class, "Failed to create a local backup of the project", e);
    }
}
