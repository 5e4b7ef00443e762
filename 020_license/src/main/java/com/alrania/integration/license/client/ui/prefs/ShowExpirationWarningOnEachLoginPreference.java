/*
 * Defines the boolean preference under the License path whose check box, when selected, makes the
 * commercial settings group disable the day-spacing field. It defaults to false; INSTANCE is made
 * once at class load, and get reads the stored value.
 */
package com.alrania.integration.license.client.ui.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ShowExpirationWarningOnEachLoginPreference {

    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] path = {LicensePreferencesPage.PATH};
        String key = "ShowExpirationWarningOnEachLogin";
        boolean defaultValue = false;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key,
                defaultValue);
    }

    private ShowExpirationWarningOnEachLoginPreference() {
        // prevent instantiation
    }
}
