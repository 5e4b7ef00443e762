/*
 * Supplies action icons as a ListResourceBundle keyed "admin.action.<name>.Icon.<size>", where the
 * names match the keys the console actions pass to their superclass, such as JmsConsole or
 * SchedulerConsole. Three helpers build the keys, and a single static table maps each key to a
 * shared icon constant.
 */
package org.alrania.integration.client.ui.admin.core.action.resources;

import java.util.ListResourceBundle;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.activity.ui.resources.ActivityIcons;
import org.alrania.integration.client.ui.admin.resources.AdminIcons;
import org.alrania.integration.client.ui.icons.ClientIcons;

public final class Icons extends ListResourceBundle {

    /**
     * For example, "JmsConsole" yields "admin.action.JmsConsole.Icon.Small", which the table maps
     * to AdminIcons.JMS_CONSOLE_16.
     */
    private static String getSmallActionIconKey(String actionShortName) {
        return "admin.action." + actionShortName + ".Icon.Small";
    }

    private static String getMediumActionIconKey(String actionShortName) {
        return "admin.action." + actionShortName + ".Icon.Medium";
    }

    private static String getLargeActionIconKey(String actionShortName) {
        return "admin.action." + actionShortName + ".Icon.Large";
    }

    /**
     * Each row pairs a key with its icon. Most actions have a small and a large entry;
     * RunScheduledOperations has only a small one, and DeleteQueue alone also has a medium one. A
     * name with no row here gets no icon from this bundle.
     */
    private static final Object[][] contents = {
            { getSmallActionIconKey("RunScheduledOperations"), ClientIcons.RUN_OPERATION_16 },
            { getSmallActionIconKey("SchedulerConsole"), AdminIcons.SCHEDULE_CONSOLE_16 },
            { getLargeActionIconKey("SchedulerConsole"), AdminIcons.SCHEDULE_CONSOLE_32 },
            { getSmallActionIconKey("SystemConsole"), AdminIcons.SYSTEM_CONSOLE_16 },
            { getLargeActionIconKey("SystemConsole"), AdminIcons.SYSTEM_CONSOLE_32 },
            { getSmallActionIconKey("JmsConsole"), AdminIcons.JMS_CONSOLE_16 },
            { getLargeActionIconKey("JmsConsole"), AdminIcons.JMS_CONSOLE_32 },
            { getSmallActionIconKey("OperationQueue"), ActivityIcons.QUEUE_16 },
            { getLargeActionIconKey("OperationQueue"), ActivityIcons.QUEUE_32 },
            { getSmallActionIconKey("DeleteQueue"), CommonIcons.DELETE_16 },
            { getMediumActionIconKey("DeleteQueue"), CommonIcons.DELETE_24 },
            { getLargeActionIconKey("DeleteQueue"), CommonIcons.DELETE_32 },
            { getSmallActionIconKey("OperationLog"), ActivityIcons.LOG_16 },
            { getLargeActionIconKey("OperationLog"), ActivityIcons.LOG_32 },
            { getSmallActionIconKey("OperationHistory"), ActivityIcons.HISTORY_16 },
            { getLargeActionIconKey("OperationHistory"), ActivityIcons.HISTORY_32 },
            { getSmallActionIconKey("UserConsole"), AdminIcons.USER_CONSOLE_16 },
            { getLargeActionIconKey("UserConsole"), AdminIcons.USER_CONSOLE_32 },
            { getSmallActionIconKey("ProjectConsole"), AdminIcons.PROJECT_CONSOLE_16 },
            { getLargeActionIconKey("ProjectConsole"), AdminIcons.PROJECT_CONSOLE_32 },
            { getSmallActionIconKey("ServerProxyConsole"), ClientIcons.PROXY_16 },
            { getLargeActionIconKey("ServerProxyConsole"), ClientIcons.PROXY_32 },
    };

    /**
     * ListResourceBundle reads the table through this method when it loads its keys.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }

}
