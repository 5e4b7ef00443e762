/*
 * Defines the boolean preference under the License path that backs the trial-license check box on
 * the license preferences page. It defaults to true; INSTANCE is created once at class load
 * through the preference factory, and get reads its value.
 */
package com.alrania.integration.license.client.ui.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ShowTrialInfoOnLoginPreference {

    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] path = {LicensePreferencesPage.PATH};
        String key = "ShowTrialInfoOnLogin";
        boolean defaultValue = true;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key,
                defaultValue);
    }

    private ShowTrialInfoOnLoginPreference() {
        // prevent instantiation
    }
}
