/*
 * Collects post-export jobs for one managed project and, when asked, runs the jobs whose condition
 * fulfills the given condition, then saves the project to disk under the project lock. Every
 * queued job is dropped after a pass, whether it matched, ran or failed, so each job gets at most
 * one chance. A job failure is logged and does not stop the loop; a save failure is reported
 * through ErrorLog.attention.
 */
package org.alrania.integration.client.project.export;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.jitterpack.PostExportJob;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.lang.exception.ExceptionUtils;

public final class ProjectPostExportManager implements PostExportManager {

    private final ManagedProject project;
    private final boolean keepPasswords;
    private final List<PostExportJob> jobs;

    public ProjectPostExportManager(ManagedProject project, boolean keepPasswords) {
        Preconditions.checkNotNull(project, "project");

        this.project = project;
        this.keepPasswords = keepPasswords;
        this.jobs = new ArrayList<PostExportJob>();
    }

    public boolean blankOutPasswords() {
        return !keepPasswords;
    }

    public void addJob(PostExportJob job) {
        Preconditions.checkNotNull(job, "job");
        jobs.add(job);
    }

    @Override
    public void runJobs(PostExportJob.Condition condition) {
        // The save runs after every pass, even when no job matched the condition.
        runJobsImpl(condition);
        saveProject();
    }

    private void runJobsImpl(PostExportJob.Condition condition) {
        Iterator<PostExportJob> iterator = jobs.iterator();
        while (iterator.hasNext()) {
            PostExportJob job = iterator.next();
            if (job.getCondition().fulfills(condition)) {
                try {
                    job.doJob();
                } catch (Exception e) {
                    handleJobError(e);
                }
            }
            // Removed whether or not the condition matched, so a job that does not fulfill this
            // condition is not kept for a later call.
            iterator.remove();
        }
    }

    private void handleJobError(Exception e) {
        e.printStackTrace();

        String msg = "Failed to run post-export job: "
                     + ExceptionUtils.getStackTrace(e);
        ErrorLog.log(ProjectPostExportManager.class, msg, e);
    }

    private void saveProject() {
        // The lock is released in finally, so a failed save cannot leave it held.
        IntegrationProjectLock.acquire();
        try {
            project.saveToDisk();
        } catch (InterchangeSavingException e) {
            handleSaveError(e);
        } finally {
            IntegrationProjectLock.release();
        }
    }

    private void handleSaveError(InterchangeSavingException e) {
        ErrorLog.attention(ProjectPostExportManager.class, "Post-export processing failed.", e);
    }
}
