/*
 * Defines one shared boolean preference stored under "Administration" then "UserConsole" with key
 * "DownloadUsersAndGroupsAutomatically", defaulting to true, created once at class initialization
 * and read through get().
 */
package org.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class DownloadUsersAndGroupsAutomaticallyPreference {

    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        // The upload success-message preference uses this same path, so the two are told apart
        // only by their keys.
        String[] path = new String[] { "Administration", "UserConsole" };
        String key = "DownloadUsersAndGroupsAutomatically";
        Boolean defValue = Boolean.TRUE;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key, defValue);
    }

    private DownloadUsersAndGroupsAutomaticallyPreference() {
    }
}
