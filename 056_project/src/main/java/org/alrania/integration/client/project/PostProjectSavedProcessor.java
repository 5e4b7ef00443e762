/*
 * After a project save, rewrites the project file and, when asked, schedules a working backup on a
 * background worker. Calls to run execute one at a time under a private lock, which also guards
 * the time of the last backup check.
 */
package org.alrania.integration.client.project;

import java.util.concurrent.TimeUnit;

import org.alrania.application.Application;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.backup.ProjectBackupService;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Updates the project file and checks if a backup should be done.
 *
 * @see #run(boolean)
 */
final class PostProjectSavedProcessor {

    private final ProjectBackupService backupService;
    private final IntegrationProject project;
    private final ProjectFile projectFile;
    private final Object lock;
    private long timeOfLastBackupCheck;

    public PostProjectSavedProcessor(IntegrationProject project, ProjectBackupService backupService, ProjectFile projectFile) {
        this.project = project;
        this.backupService = backupService;
        this.projectFile = projectFile;

        this.lock = new Object();
        // Starting at -1 makes the first check pass the five-second throttle, since the current
        // time in milliseconds is far larger.
        this.timeOfLastBackupCheck = -1;
    }

    public void run(boolean shouldCheckForBackup) {
        synchronized (lock) {
            updateProjectFile();

            if (shouldCheckForBackup) {
                doBackupIfNeeded();
            }
        }
    }

    private void updateProjectFile() {
        try {
            ProjectUtils.saveProjectFile(project, projectFile);
        }
        catch (InterchangeSavingException e) {
            // A failure to write the project file is only printed, so the backup check still runs.
            e.printStackTrace();
        }
    }

    private void doBackupIfNeeded() {
        // Temporary projects are never backed up, and they leave the throttle time unchanged.
        if (project.isTemporaryProject()) {
            return;
        }

        long now = System.currentTimeMillis();

        // At most one backup check every five seconds
        if (now - timeOfLastBackupCheck < 5000) {
            return;
        }

        // The time is recorded before the backup is submitted. Example: three checks 3000 ms apart
        // start a backup on the first, skip the second and start another on the third, 6000 ms
        // after the first.
        timeOfLastBackupCheck = now;

        startBackup();
    }

    private void startBackup() {
        ApplicationWorker.SafeRunnable backupTask = new ApplicationWorker.SafeRunnable() {
            @Override
            public void run() {
                try {
                    // The task waits one second before asking the backup service; an interrupt
                    // during the wait restores the thread's interrupt flag and skips the backup.
                    TimeUnit.SECONDS.sleep(1);

                    backupService.createWorkingBackupIfNeeded(project);
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };

        // Submitted to run in parallel, so run returns without waiting for the backup, and the
        // lock is not held while the backup executes.
        Application.getWorker().submitForParallel(backupTask);
    }

}
