/*
 * Defines one integer preference under the License path for the spacing between expiration
 * warnings. INSTANCE is created once when the class loads, and get reads its current value.
 */
package com.alrania.integration.license.client.ui.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class ExpirationWarningFrequencyPreference {

    public static final IntPreference INSTANCE = create();

    public static int get() {
        return INSTANCE.get();
    }

    private static IntPreference create() {
        String[] path = {LicensePreferencesPage.PATH};
        String key = "ExpirationWarningFrequency";
        int defaultValue = 1; // show expiration warnings every day by default
        // A floor of 1 keeps the spacing at one day or more, and there is no practical upper
        // bound.
        int minimumValue = 1;
        int maximumValue = Integer.MAX_VALUE;
        return ApplicationConfiguration.getPreferenceFactory().newIntPreference(path, key, minimumValue,
                maximumValue, defaultValue);
    }

    private ExpirationWarningFrequencyPreference() {
        // prevent instantiation
    }
}
