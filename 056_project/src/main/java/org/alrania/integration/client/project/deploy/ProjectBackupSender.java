/*
 * Turns a local backup folder into a Jitterpak file and uploads it to the server away from the
 * caller's thread. uploadBackup queues a task on a shared single-thread executor, so uploads from
 * every instance run one at a time in the order they are submitted. The task copies the backup
 * into a temp folder with a trimmed name and packs it into a .jpk file in a new random temp
 * folder, all under IntegrationProjectLock. It then sends the file through the server deployer,
 * whose callback deletes that random folder on completion, cancellation or error. Failures are
 * logged to the error log and the deploy log instead of being thrown.
 */
package org.alrania.integration.client.project.deploy;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.io.FileUtils;
import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.deploy.serverapi.IntegrationProjectDeployer;
import org.alrania.integration.client.deploy.serverapi.JitterPackServerBackup;
import org.alrania.integration.client.deploy.serverapi.UploadJitterPackCallback;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;

final class ProjectBackupSender {
    
    /**
     * A static pool of one thread shared by all instances; tasks queue behind any upload already
     * running.
     */
    private static final ExecutorService worker = Executors.newFixedThreadPool(1,
        new ThreadFactory() {
            public Thread newThread(Runnable r) {
                // Threads come from the default factory and are then renamed and given priority 3,
                // below the normal priority of 5.
                Thread t = Executors.defaultThreadFactory().newThread(r);
                t.setName(ProjectBackupSender.class.getName() + " - Worker Thread");
                t.setPriority(3);
                return t;
            }
        });
    
    private final ProjectManager manager;
    
    public ProjectBackupSender(ProjectManager manager) {
        this.manager = manager;
    }

    public void uploadBackup(
            final IntegrationProject project,
            final File backupLocation,
            final String tag) {
        
        // The task catches every Exception so that a failed upload is logged and the worker thread
        // moves on to the next queued task.
        Runnable task = new Runnable() {
            public void run() {
                try {
                    JitterPack jitterPack = createJitterPack(backupLocation);
                    // A null pack means packing failed and has already been logged, so there is
                    // nothing to upload.
                    if (jitterPack != null) {
                        uploadJitterPack(project, jitterPack, tag);
                    }
                }
                catch (Exception e) {
                    logFailure(e);
                }
            }
        };
        worker.execute(task);
    }
    
    private JitterPack createJitterPack(File backupLocation) {
        try {
            // The project lock is held while the backup is copied and packed, and finally releases
            // it on every path.
            IntegrationProjectLock.acquire();
            // This may be the client folder itself when there is no name to trim or the trimmed
            // copy failed.
            File server = createServerBackup(backupLocation);
            String backupName = server.getName();
            // Each pack gets its own random folder, so doCleanup can delete the whole folder
            // without touching other files.
            File jitterPack = getJitterPackFile(backupName);
            return manager.createJitterPack(backupName, server, jitterPack,
                false);
        }
        catch (Exception e) {
            logFailure(e);
            return null;
        }
        finally {
            IntegrationProjectLock.release();
        }
    }
    
    /**
     * Drops the last " [" and everything after it from the folder name. For example, "Orders [x]"
     * has " [" at index 6, so the copy is named "Orders". A name without " [" is used as it is.
     */
    private File createServerBackup(File clientBackup) {
        String name = clientBackup.getName();
        int index = name.lastIndexOf(" [");
        if (index >= 0) {
            String trimmedName = name.substring(0, index);
            File trimmed = ApplicationTempFolder.newFolder(trimmedName, true);
            try {
                // Any existing contents are removed first so that only this backup's files end up
                // in the pack.
                FileUtils.cleanDirectory(trimmed);
                FileUtils.copyDirectory(clientBackup, trimmed);
                return trimmed;
            }
            catch (IOException e) {
                // A failed copy is logged but not rethrown, and the original client folder is
                // packed instead.
                ErrorLog.log(ProjectBackupSender.class,
                    "Failed to create a trimmed down version of the local " +
                    "backup to send to the server. We will send the original " +
                    "client backup instead.", e);
            }
        }
        return clientBackup;
    }
    
    private void uploadJitterPack(
            IntegrationProject project,
            final JitterPack jitterPack,
            String tag) {
        
        // Checks the worker thread's interrupt flag so an interrupted task skips the upload.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        
        final IntegrationServer server = IntegrationServer.getInstance();
        IntegrationProjectDeployer deployer =
            server.getServerCall(IntegrationProjectDeployer.class);
        // The upload is identified by the project's id and carries the pack file and the tag,
        // which may be null.
        JitterPackServerBackup data = new JitterPackServerBackup(project.getID(),
            jitterPack.getFile(), tag);
        // All three callback outcomes call doCleanup, so the temporary pack folder is removed
        // however the upload ends.
        deployer.uploadJitterPack(data, new UploadJitterPackCallback() {
            public void uploadComplete() {
                doCleanup(jitterPack);
            }

            public void cancelled() {
                doCleanup(jitterPack);
            }

            public void caught(Throwable t) {
                logFailure(t);
                doCleanup(jitterPack);
            }
        });
    }

    private File getJitterPackFile(String name) throws IOException {
        String path = ApplicationTempFolder.getCanonicalPath();
        // The result looks like <temp>/<random uuid>/Orders.jpk for a backup named Orders.
        File p = new File(path, UUID.randomUUID().toString());
        return new File(p, name + ".jpk");
    }
    
    private void doCleanup(JitterPack jitterPack) {
        try {
            // Deletes the parent random folder, which removes the .jpk file along with it.
            FileUtils.deleteDirectory(jitterPack.getFile().getParentFile());
        }
        catch (IOException e) {
            ErrorLog.log(ProjectBackupSender.class,
                "Failed to delete temporary local copy of the Jitterpak \"" +
                jitterPack.getFile().getAbsolutePath() + "\"",
                e);
        }
    }
    
    /**
     * Writes the full cause to the error log and a short pointer to it in the deploy log.
     */
    private void logFailure(Throwable cause) {
        ErrorLog.log(ProjectBackupSender.class,
            "Failed to send a backup Jitterpak of the project to the server.",
            cause);
        DeployLog.LOG.info(
            "Failed to send the Jitterpak backup to the server. " +
            "Check the ErrorLog for more details.");
    }
    
}
