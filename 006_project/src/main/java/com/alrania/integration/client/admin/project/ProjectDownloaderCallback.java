package com.alrania.integration.client.admin.project;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.server.ServerCallback;

public interface ProjectDownloaderCallback extends ServerCallback {

    /**
     * Provides a retriever to obtain the download status of a project being
     * downloaded by the procedure this callback concerns.
     *
     * @return the download tracker
     * @see ProjectDownloader#downloadProject(org.alrania.integration.data.entity.id.IntegrationProjectId, java.io.File, ProjectDownloaderCallback)
     */
    ProjectDownloadTracker getTracker();

    void downloadCompleted(ProjectLocation projectLocation);

    /**
     * Base class with no-op handlers. Errors passed to caught are silently dropped unless a
     * subclass overrides it.
     */
    abstract class Adapter implements ProjectDownloaderCallback {

        @Override
        public void downloadCompleted(ProjectLocation projectLocation) {
            // adapter method
        }

        public void cancelled() {
            // adapter method
        }

        @Override
        public void caught(Throwable ex) {
            // adapter method
        }

        @Override
        public ProjectDownloadTracker getTracker() {
            // Returns a new no-op tracker on each call, so progress notifications are ignored by
            // default.
            return new ProjectDownloadTracker.Adapter();
        }

    }

}
