/*
 * Configures the shared log-files console for server logs. It uses a fixed id, takes its title and
 * tooltip from resources, and fetches its list with a DownloadServerLogFileListJob.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import org.alrania.application.ui.job.UiJob;

public final class ServerLogFilesConsole extends AbstractLogFilesConsole {

    public ServerLogFilesConsole(ServerAdministration serverApi) {
        // This string becomes the part's getId value, and it must not be empty.
        super("ServerLogFilesConsole", serverApi);
    }

    @Override
    public String getTitle() {
        return EnterpriseAdminResources.getString("ServerLog.Title");
    }

    @Override
    protected UiJob createDownloadFileListJob(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        return new DownloadServerLogFileListJob(serverApi, fileLocatorList);
    }

    @Override
    protected String getDownloadFileListToolTip() {
        return EnterpriseAdminResources.getString("ServerLog.Download.ToolTip");
    }
}
