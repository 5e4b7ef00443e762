/*
 * A fixed map from log status to a 16-pixel icon, filled once when the class loads.
 * SUCCESS_WITH_INFO shows the success icon followed by the info icon. Any status without an entry,
 * such as PENDING, RUNNING or CANCELED, gets null from getIcon.
 */
package org.alrania.integration.activity.ui.log;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Icon;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.graphics.IconRow;

/**
 * Provides icon mapping for activity status types
 */
public final class LogStatusIcons {

    private static Map<org.alrania.integration.activity.client.log.LogStatus, Icon> ICON_MAP =
            Maps.newHashMap();

    static {
        ICON_MAP.put(LogStatus.SUCCESS, ClientIcons.getIcon("Operation.Success.16"));
        ICON_MAP.put(LogStatus.SUCCESS_WITH_WARNING, ClientIcons.getIcon("Operation.Partial.16"));
        ICON_MAP.put(LogStatus.ERROR, ClientIcons.getIcon("Operation.Error.16"));
        ICON_MAP.put(LogStatus.SUCCESS_WITH_INFO,
                new IconRow(new Icon[] {ClientIcons.getIcon("Operation.Success.16"), CommonIcons.INFO_16}));
    }

    public static Icon getIcon(LogStatus status) {
        return ICON_MAP.get(status);
    }

    private LogStatusIcons() {}
}
