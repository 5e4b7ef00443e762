/*
 * Chooses where one project backup is written and copies the project there. The destination is
 * fixed at construction from a single timestamp taken then. It is either rootDir/<project>
 * [HH.mm.ss] when flat, or rootDir/yyyy-MM-dd/<project> [HH.mm.ss] otherwise. createBackup
 * delegates the copy to ProjectFolderCopier, and getTimestamp reports the same instant the folder
 * name was built from.
 */
package org.alrania.integration.client.project.backup;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.client.project.ProjectFolderCopier;
import org.alrania.util.text.ThreadSafeDateFormat;

class BackupFolder {

    /**
     * Read once at class load from the application configuration; when the key is absent, copying
     * defaults to single-threaded.
     */
    public static final boolean MULTITHREAD = ApplicationConfiguration.getBoolean("ProjectBackup.MultiThread", false);

    private static final ThreadSafeDateFormat DATE_FMT = new ThreadSafeDateFormat("yyyy-MM-dd");
    private static final ThreadSafeDateFormat TIME_FMT = new ThreadSafeDateFormat("HH.mm.ss");

    /**
     * Captured once so the folder name and the timestamp later recorded in the backup log always
     * describe the same instant.
     */
    private final Date timestamp = new Date();
    private final ProjectFolderCopier copier;
    private final File folder;

    /**
     * @param rootDir the root backup folder where all backups are kept
     */
    public BackupFolder(File rootDir, String projectName, File projectRoot) {
        this(rootDir, projectName, projectRoot, false);
    }

    /**
     * @param rootDir the root backup folder where all backups are kept
     */
    public BackupFolder(File rootDir, String projectName, File projectRoot, boolean flat) {
        if (flat) {
            // For example, project "Orders" at 14:05:09 gives rootDir/Orders [14.05.09]. Two
            // backups started in the same second resolve to the same folder path.
            folder = new File(rootDir, getProjectFolderName(projectName, timestamp));
        } else {
            // The nested layout groups the backups of one day under a yyyy-MM-dd folder, for
            // example rootDir/2024-03-01/Orders [14.05.09].
            final File dateFolder = new File(rootDir, DATE_FMT.format(timestamp));
            folder = new File(dateFolder, getProjectFolderName(projectName, timestamp));
        }
        copier = new ProjectFolderCopier(projectRoot, folder);
    }

    public void setMultiThread(boolean bool) {
        copier.setMultiThread(bool);
    }

    public File createBackup() throws IOException {
        return copier.doCopy();
    }

    public long getTimestamp() {
        return timestamp.getTime();
    }

    public File getLocation() {
        return folder;
    }

    private static String getProjectFolderName(String projectName, Date timestamp) {
        return projectName + " [" + TIME_FMT.format(timestamp) + "]";
    }
}
