/*
 * Defines one shared boolean preference stored under "Administration" then "UserConsole" with key
 * "UploadUsersAndGroupsSuccessMessage", defaulting to true; unlike its sibling classes it has no
 * get() helper, so callers read INSTANCE directly.
 */
package org.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class UploadUsersAndGroupsSuccessMessagePreference {

    public static final BooleanPreference INSTANCE = create();

    private static BooleanPreference create() {
        String[] path = new String[] { "Administration", "UserConsole" };
        String key = "UploadUsersAndGroupsSuccessMessage";
        Boolean defValue = Boolean.TRUE;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key, defValue);
    }

    private UploadUsersAndGroupsSuccessMessagePreference() {
    }
}
