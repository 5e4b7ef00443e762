/*
 * Supplies the root, working and permanent directories used for backups.
 */
package org.alrania.integration.client.project.backup;

import java.io.File;

public interface BackupDirectory {

    File getLocation();

    File getWorkingDirectory();

    File getPermanentBackupDirectory();
}
