package com.alrania.integration.client.admin.project;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;

/**
 * Gets every per-project result in one call, after all deletions finish. Each result must be read
 * on its own to find partial failures.
 */
public interface DeleteProjectsCallback extends ServerCallback {

    /**
     * This method will be called after all deletion tasks have completed. The result of each
     * project deletion must be determined via the get{X} methods of the respective element in
     * the list.
     *
     * @param result the list of deletion operation results
     * @param serverInfo information of the server these results concern
     */
    void projectsWereDeleted(
        List<DeleteIntegrationProjectResult> result,
        ServerInfo serverInfo
    );

}
