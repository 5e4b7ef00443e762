/*
 * Receives notice when a project download starts fetching project definitions or required files.
 */
package com.alrania.integration.client.admin.project;

public interface ProjectDownloadTracker {

    void downloadingProjectDefinitions();

    void downloadingRequiredFiles();

    /**
     * Empty implementations; ProjectDownloaderCallback.Adapter returns a new one as its default
     * tracker.
     */
    class Adapter implements ProjectDownloadTracker {

        @Override
        public void downloadingProjectDefinitions() {
            // adapter method
        }

        @Override
        public void downloadingRequiredFiles() {
            // adapter method
        }

    }

}
