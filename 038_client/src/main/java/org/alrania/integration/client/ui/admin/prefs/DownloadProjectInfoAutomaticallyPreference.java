/*
 * Defines one shared boolean preference stored under "Administration" then "ProjectConsole" with
 * key "DownloadProjectInfoAutomatically", defaulting to true, created once at class initialization
 * and read through get().
 */
package org.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class DownloadProjectInfoAutomaticallyPreference {

    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        // The second path element nests this setting one level below the Administration node that
        // holds the queue-deletion warning.
        String[] path = new String[] { "Administration", "ProjectConsole" };
        String key = "DownloadProjectInfoAutomatically";
        Boolean defValue = Boolean.TRUE;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key, defValue);
    }

    private DownloadProjectInfoAutomaticallyPreference() {
    }
}
