/*
 * Backs up a project after a deploy and sends the backup to the server. handleDeployResult acts
 * only on results with no cause. doBackup then checks the backup policy and the current thread's
 * interrupt flag, creates a local backup through the manager's backup service, and passes its
 * folder to ProjectBackupSender, which uploads it asynchronously. setTag must be called before
 * handleDeployResult for the tag to travel with the upload.
 */
package org.alrania.integration.client.project.deploy;

import java.io.File;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.backup.BackupResult;
import org.alrania.integration.client.project.backup.ProjectBackupPolicy;
import org.alrania.integration.data.project.IntegrationProject;

final class ProjectBackupHandler {
    
    private final ProjectManager manager;
    private final IntegrationProject project;
    /**
     * May stay null if setTag is never called; it is passed to the sender unchanged.
     */
    private String tag;
    
    public ProjectBackupHandler(
            ProjectManager manager,
            IntegrationProject project) {
        
        this.manager = manager;
        this.project = project;
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void handleDeployResult(DeployResult deployResult) {
        // A null cause marks a successful deploy; a failed deploy produces no backup.
        if (deployResult.getCause() == null) {
            doBackup();
        }
    }
    
    private void doBackup() {
        if (!ProjectBackupPolicy.getPolicy().isEnabled()) {
            return;
        }
        // Interruption is checked before and after the backup is created, so a cancelled thread
        // stops before starting or sending a backup.
        if (isCancelled()) {
            return;
        }
        
        BackupResult backupResult = createProjectBackup();
        // Null means createBackup threw a RuntimeException, which has already been logged.
        if (backupResult == null) {
            return;
        }
        if (isCancelled()) {
            return;
        }
        File backup = backupResult.getBackupFolder();
        // A null folder is a failure only when the result does not report that no backup was
        // needed; that case returns silently.
        if (backup != null) {
            uploadBackup(backup);
        }
        else if (!backupResult.noBackupNeeded()) {
            logFailureToDeployLog();
        }
    }
    
    private boolean isCancelled() {
        // isInterrupted reads the flag without clearing it, so later checks see the same state.
        return Thread.currentThread().isInterrupted();
    }
    
    private BackupResult createProjectBackup() {
        try {
            DeployLog.LOG.info(
                "Creating a Jitterpak backup to send to the server");
            return manager.getBackupService().createBackup(project);
        }
        catch (RuntimeException e) {
            logFailure(e);
            return null;
        }
    }
    
    private void uploadBackup(File backup) {
        if (isCancelled()) {
            return;
        }
        new ProjectBackupSender(manager).uploadBackup(project, backup, tag);
    }
    
    private void logFailure(Throwable cause) {
        ErrorLog.log(ProjectBackupSender.class,
            "Failed to create a Jitterpak backup of the project.", cause);
        logFailureToDeployLog();
    }
    
    private void logFailureToDeployLog() {
        DeployLog.LOG.info(
            "Failed to create the Jitterpak backup. " +
            "Check the ErrorLog for more details.");
    }
    
}
