package org.alrania.integration.client.project.info;

import java.util.ArrayList;

import org.alrania.integration.data.project.IntegrationProject;

public class MockProjectInfoProvider implements ProjectInfoProvider {

    @Override
    public void downloadProjectInfo(DownloadProjectInfoCallback callback) {
        // simulate time consuming background process
        try {
            // Blocks the calling thread for two seconds.
            Thread.sleep(2000L);
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the failure; projectInfoDownloaded is
            // then never called.
            Thread.currentThread().interrupt();
            callback.caught(e);
            return;
        }

        // for testing purposes, imagine we received an empty
        // list back from the server
        callback.projectInfoDownloaded(new ArrayList<IntegrationProject>());
    }
}
