/*
 * Runs the project info download as a UI job. runImpl clears the model's projects, raises the
 * downloading flag and hands a callback to the info provider. On success the callback stores the
 * result in the cache and the model. On cancel or error it lowers the flag, so the busy state is
 * reset on each path the callback handles. The cache field is volatile so that a cache set from
 * another thread is seen by the callback.
 */
package org.alrania.integration.client.ui.project.info;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.project.info.DownloadProjectInfoCallback;
import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.ui.project.info.resources.ProjectInfoUiResources;
import org.alrania.integration.data.project.IntegrationProject;

public final class ProjectsInfoDownloader extends UiJob {

    private final ProjectConsoleModel model;
    private final ProjectInfoProvider infoProvider;
    private final DownloadProjectInfoCallback callback;

    /**
     * Starts as the EMPTY cache, so storeProjects has a target even when setCache is never called.
     */
    private volatile ProjectInfoCache cache = ProjectInfoCache.EMPTY;

    public ProjectsInfoDownloader(final ProjectConsoleModel model,
                                  final ProjectInfoProvider infoProvider) {
        super(ProjectInfoUiResources.getString("ProjectInfoDownloader.Name"));
        this.model = model;
        this.infoProvider = infoProvider;

        callback = new CallbackImpl();

        setBlockUntilDone(true);

        // The callback doubles as the uncaught exception handler, so an exception from the job
        // goes through caught, which marks the job as an error and lowers the busy flags.
        setUncaughtExceptionHandler(callback);
    }

    public void setCache(final ProjectInfoCache cache) {
        this.cache = cache;
    }


    protected void runImpl() throws InterruptedException {
        setMessage(ProjectInfoUiResources.getString("ProjectInfoDownloader.Started"));
        // Clearing first means the model holds no list (null) during the download, rather than the
        // previous result.
        model.removeProjects();
        model.setDownloadingInfo(true);

        infoProvider.downloadProjectInfo(callback);
    }

    protected void onJobCancelled() {
        callback.cancelled();
    }


    private class CallbackImpl implements DownloadProjectInfoCallback {

        @Override
        public void projectInfoDownloaded(final List<IntegrationProject> projects) {
            setMessage(UiJobMessages.UPDATE_UI);

            // cache freshly downloaded info
            cache.storeProjects(projects);

            // This also clears talkingToServer, since setDownloadingInfo sets both flags.
            model.setDownloadingInfo(false);
            model.setProjects(projects);
            // Marks the shown data as freshly downloaded rather than loaded from the cache.
            model.setInfoIsCached(false);
        }

        @Override
        public void cancelled() {
            // Only the flags are reset; the projects stay cleared from runImpl, so after a cancel
            // the model has no list.
            model.setDownloadingInfo(false);
        }

        @Override
        public void caught(final Throwable t) {
            setStatus(JobStatus.ERROR);
            setMessage(UiJobMessages.ERROR);
            model.setDownloadingInfo(false);
            ErrorLog.attention(ProjectsInfoDownloader.class,
                    ProjectInfoUiResources.getString("ProjectInfoDownloader.ErrorMessage"), t);
        }
    }
}
