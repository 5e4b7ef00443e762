package com.alrania.integration.client.admin.project;

import java.io.File;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.id.IntegrationProjectId;

/**
 * Completion and failure both arrive through the callback. As the mock shows, errors go to caught,
 * which may run on the calling thread.
 */
public interface ProjectDownloader extends ServerCall {

    /**
     * Downloads the project definitions from an Integration Server instance
     * and the linked files so they can be used to display project files in
     * a user-friendly way.
     * <p>
     * When the download has completed, the provided callback object will be
     * notified
     * </p>
     *
     * @param projectId the ID of the project
     * @param projectLocation the project location containing the project being downloaded
     * @param callback the callback object to be notified when the download has completed
     */
    void downloadProject(
        IntegrationProjectId projectId,
        File projectLocation,
        ProjectDownloaderCallback callback
    );

}
