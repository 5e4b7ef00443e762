/*
 * Builds the admin console page that groups the log console parts passed to it. It uses a fixed
 * id, a title and icon from resources, and a fixed memento path under Admin.
 */
package com.alrania.integration.client.ui.admin.log;

import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.util.List;

import org.alrania.integration.client.ui.admin.core.console.AdminConsolePart;
import org.alrania.integration.client.ui.admin.core.console.PartBasedConsolePage;

public final class ServerLogConsolePage extends PartBasedConsolePage {
    public ServerLogConsolePage(List<? extends AdminConsolePart> parts) {
        super("ServerLogConsole", EnterpriseAdminResources.getString("Log.Page.Title"), (List) parts);
        setIcon(EnterpriseAdminResources.getIcon("ServerLogs.16"));
        setMementoPath(new String[] {"Admin", "ServerLogConsole"});
    }
}
