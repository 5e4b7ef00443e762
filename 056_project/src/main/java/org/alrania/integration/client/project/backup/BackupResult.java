/*
 * Outcome of a backup request. Either no backup was needed and no folder is set, or a backup was
 * attempted and the result carries the folder returned by the copy.
 */
package org.alrania.integration.client.project.backup;

import java.io.File;

public final class BackupResult {

    private final File folder;
    private final boolean noBackupNeeded;

    private BackupResult(File folder, boolean noBackupNeeded) {
        this.folder = folder;
        this.noBackupNeeded = noBackupNeeded;
    }

    static BackupResult createForNoBackupNeeded() {
        return new BackupResult(null, true);
    }

    static BackupResult createForBackupAttempt(File folder) {
        return new BackupResult(folder, false);
    }

    public boolean noBackupNeeded() {
        return noBackupNeeded;
    }

    /**
     * Null when noBackupNeeded is true.
     */
    public File getBackupFolder() {
        return folder;
    }
}
