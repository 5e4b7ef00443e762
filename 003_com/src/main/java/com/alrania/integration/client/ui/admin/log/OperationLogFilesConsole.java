/*
 * Configures the shared log-files console for operation logs. It uses a fixed id, takes its title
 * and tooltip from resources, and fetches its list with a DownloadOperationLogFileListJob.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import org.alrania.application.ui.job.UiJob;

public final class OperationLogFilesConsole extends AbstractLogFilesConsole {

    public OperationLogFilesConsole(ServerAdministration serverApi) {
        // This string becomes the part's getId value, and it must not be empty.
        super("OperationLogFilesConsole", serverApi);
    }

    @Override
    protected UiJob createDownloadFileListJob(ServerAdministration serverApi, GetServerFileListCallback fileLocatorList) {
        return new DownloadOperationLogFileListJob(serverApi, fileLocatorList);
    }

    @Override
    public String getTitle() {
        return EnterpriseAdminResources.getString("OperationLog.Title");
    }

    @Override
    protected String getDownloadFileListToolTip() {
        return EnterpriseAdminResources.getString("OperationLog.Download.ToolTip");
    }
}
