/*
 * Maps a project id to its two backup locations, each a subfolder named by the id's string form.
 * The permanent location sits under the permanent backup directory. The temporary one sits under
 * the working directory.
 */
package org.alrania.integration.client.project.backup;

import java.io.File;

import org.alrania.integration.data.entity.id.IntegrationProjectId;

class FileStructure {

    private final BackupDirectory backupDir;

    public FileStructure(BackupDirectory backupDirHome) {
        this.backupDir = backupDirHome;
    }

    public File getPermanentBackupLocation(IntegrationProjectId projectId) {
        return new File(backupDir.getPermanentBackupDirectory(), projectId.toString());
    }

    public File getTemporaryBackupLocation(IntegrationProjectId projectId) {
        return new File(backupDir.getWorkingDirectory(), projectId.toString());
    }
}
