/*
 * Fetches the list of plugin log files from the server, using the shared list-download job for its
 * start message, cancellation and error logging.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

public final class DownloadPluginLogFileListJob extends AbstractLogFileListDownloadJob {

    public DownloadPluginLogFileListJob(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        super(EnterpriseAdminResources.getString("PluginLog.Download.Job.Name"), serverApi, fileLocatorList);
    }

    @Override
    protected void makeServerCall(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        // This listing call takes only the callback, unlike the debug and operation listings.
        serverApi.listPluginLogFiles(fileLocatorList);
    }
}
