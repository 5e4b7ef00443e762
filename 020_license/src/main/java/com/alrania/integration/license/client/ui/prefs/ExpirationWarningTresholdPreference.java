/*
 * Defines one integer preference under the License path that gives how many days before expiry the
 * warnings begin. INSTANCE is built once at class load through the application's preference
 * factory, and get returns the stored value.
 */
package com.alrania.integration.license.client.ui.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class ExpirationWarningTresholdPreference {

    public static final IntPreference INSTANCE = create();

    public static int get() {
        return INSTANCE.get();
    }

    private static IntPreference create() {
        String[] path = {LicensePreferencesPage.PATH};
        String key = "ExpirationWarningTresholdTreshold";
        int defaultValue = 30; // 30 days
        // The allowed range is 1 to Integer.MAX_VALUE days.
        int minimumValue = 1;
        int maximumValue = Integer.MAX_VALUE;
        return ApplicationConfiguration.getPreferenceFactory().newIntPreference(path, key, minimumValue, maximumValue,
                defaultValue);
    }

    private ExpirationWarningTresholdPreference() {
        // prevent instantiation
    }
}
