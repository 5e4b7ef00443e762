/*
 * Fetches the list of server log files from the server, using the shared list-download job for its
 * start message, cancellation and error logging.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

public final class DownloadServerLogFileListJob extends AbstractLogFileListDownloadJob {

    public DownloadServerLogFileListJob(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        super(EnterpriseAdminResources.getString("ServerLog.Download.Job.Name"), serverApi, fileLocatorList);
    }

    @Override
    protected void makeServerCall(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        // This listing call takes only the callback; results and errors go to the wrapped
        // callback.
        serverApi.listServerLogFiles(fileLocatorList);
    }
}
