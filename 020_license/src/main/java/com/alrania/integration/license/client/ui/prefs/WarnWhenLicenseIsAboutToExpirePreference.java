/*
 * Defines the boolean preference under the License path that acts as the master switch on the
 * license preferences page: when its check box is cleared, the threshold, every-login and spacing
 * controls are disabled. It defaults to true; INSTANCE is built once at class load, and get reads
 * it.
 */
package com.alrania.integration.license.client.ui.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class WarnWhenLicenseIsAboutToExpirePreference {

    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] path = {LicensePreferencesPage.PATH};
        String key = "WarnWhenLicenseIsAboutToExpire";
        boolean defaultValue = true;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key,
                defaultValue);
    }

    private WarnWhenLicenseIsAboutToExpirePreference() {
        // prevent instantiation
    }
}
