/*
 * Supplies the small and large icons for the server logs action as a list resource bundle, looked
 * up by name through the enterprise admin action dictionary.
 */
package com.alrania.integration.client.ui.admin.action;

import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.util.ListResourceBundle;

public final class Icons extends ListResourceBundle
{
    /**
     * Both icons are loaded once, when this class is initialized.
     */
    private static final Object[][] contents =
    {
            { "admin.action.ServerLogs.Icon.Small", EnterpriseAdminResources.getIcon("ServerLogs.16") },
            { "admin.action.ServerLogs.Icon.Large", EnterpriseAdminResources.getIcon("ServerLogs.32") }
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
