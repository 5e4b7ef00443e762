/*
 * Holds resource lookups for this package: a calendar icon and time-window labels, plus action
 * names from the application-wide strings.
 */
package org.alrania.integration.activity.ui.util;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.activity.ui.resources.ActivityResources;

final class PackageResources {

    /**
     * These constants are looked up when the nested class is first initialized.
     */
    static class TimeWindowControl {

        static final Icon CALENDAR_ICON = ApplicationResources.ICONS.getIcon("Calendar.24");

        static final String LABEL_START = getString("TimeWindowControl.Label.Start");
        static final String LABEL_END = getString("TimeWindowControl.Label.End");
    }

    static class Actions {

        static final String SELECT_ALL = ApplicationResources.STRINGS.getString("SelectAll");
        static final String UNSELET_ALL = ApplicationResources.STRINGS.getString("UnselectAll");
    }

    /**
     * Reads the activity string bundle, whereas Actions reads the application bundle directly.
     */
    private static String getString(String key) {
        return ActivityResources.STRINGS.getString(key);
    }
    
    private PackageResources() {}
}
