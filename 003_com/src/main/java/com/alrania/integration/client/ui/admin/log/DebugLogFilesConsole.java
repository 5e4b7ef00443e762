/*
 * Configures the shared log-files console for debug logs. It uses a fixed id, takes its title and
 * tooltip from resources, and fetches its list with a DownloadDebugLogFileListJob.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import org.alrania.application.ui.job.UiJob;

public final class DebugLogFilesConsole extends AbstractLogFilesConsole {
    public DebugLogFilesConsole(ServerAdministration serverApi) {
        // This string becomes the part's getId value.
        super("DebugLogFilesConsole", serverApi);
    }

    @Override
    public String getTitle() {
        return EnterpriseAdminResources.getString("DebugLog.Title");
    }

    @Override
    protected UiJob createDownloadFileListJob(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        return new DownloadDebugLogFileListJob(serverApi, fileLocatorList);
    }

    @Override
    protected String getDownloadFileListToolTip() {
        return EnterpriseAdminResources.getString("DebugLog.Download.ToolTip");
    }
}
