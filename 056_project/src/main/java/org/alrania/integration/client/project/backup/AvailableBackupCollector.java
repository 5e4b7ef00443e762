/*
 * Gathers every backup recorded for one project from its permanent and temporary backup locations.
 * It reads each location's backup log and returns the backups newest first. A location that does
 * not exist on disk contributes nothing, so a project without backups yields an empty array.
 */
package org.alrania.integration.client.project.backup;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.alrania.integration.data.entity.id.IntegrationProjectId;

class AvailableBackupCollector {
    private final BackupDirectory backupDir;
    private final IntegrationProjectId projectId;

    public AvailableBackupCollector(BackupDirectory backupDirHome, IntegrationProjectId projectId) {
        this.backupDir = backupDirHome;
        this.projectId = projectId;
    }

    public AvailableBackup[] collectBackups() {
        final List<AvailableBackup> backups = Lists.newArrayList();
        final FileStructure fileStructure = new FileStructure(backupDir);
        loadBackups(fileStructure.getPermanentBackupLocation(projectId), backups);
        loadBackups(fileStructure.getTemporaryBackupLocation(projectId), backups);
        // Sorting after both locations are merged gives one newest-first order across permanent
        // and temporary backups, since each log returns its entries grouped by type.
        Collections.sort(backups, new BackupOrder());
        return backups.toArray(new AvailableBackup[backups.size()]);
    }

    private void loadBackups(File backupLocation, List<AvailableBackup> backups) {
        // A missing folder is skipped instead of creating a log for it, so collecting never
        // touches the disk beyond reading.
        if (!backupLocation.exists()) {
            return;
        }
        BackupLog backupLog = new BackupLog(backupLocation);
        backups.addAll(backupLog.getAvailableBackups());
    }

    private static class BackupOrder implements Comparator<AvailableBackup>, Serializable {
        @Override
        public int compare(AvailableBackup backup1, AvailableBackup backup2) {
            // The arguments are reversed so later timestamps sort first; a backup taken at 10:00
            // comes before one taken at 09:00.
            return backup2.getTimestamp().compareTo(backup1.getTimestamp());
        }
    }
}
