/*
 * ProjectDownloader that performs no download: it blocks the calling thread for three seconds,
 * then reports a NotImplementedYetException through the callback's caught method.
 */
package com.alrania.integration.client.admin.project;

import java.io.File;

import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.lang.exception.NotImplementedYetException;

public class MockProjectDownloader implements ProjectDownloader {

    @Override
    public void downloadProject(
        IntegrationProjectId projectId,
        File destination,
        ProjectDownloaderCallback callback
    ) {
        try {
            Thread.sleep(3000);
            callback.caught(
                new NotImplementedYetException(
                    "This feature is not yet implemented in the backend."
                )
            );
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that sleep cleared so callers can still see it, then
            // hands the interruption to the callback.
            Thread.currentThread().interrupt();
            callback.caught(ex);
        }
    }

}
