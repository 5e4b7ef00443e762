/*
 * Fetches the list of debug log files from the server, using the shared list-download job for its
 * start message, cancellation and error logging.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

public final class DownloadDebugLogFileListJob extends AbstractLogFileListDownloadJob {

    public DownloadDebugLogFileListJob(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        super(EnterpriseAdminResources.getString("DebugLog.Download.Job.Name"), serverApi, fileLocatorList);
    }

    @Override
    protected void makeServerCall(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        // Both leading arguments are passed as null; results and errors go to the wrapped
        // callback.
        serverApi.listDebugLogFiles(null, null, fileLocatorList);
    }
}
