/*
 * Exposes the integer preference stored under Project/DeployHistorySize as one instance, created
 * when the class loads and read through get.
 */
package org.alrania.integration.client.project.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class DeployHistoryAgePreference {

    public static final IntPreference INSTANCE = create();

    public static final int get() {
        return INSTANCE.get();
    }

    private static IntPreference create() {
        final String[] path = {"Project"};
        final String name = "DeployHistorySize";
        // The range 1 to Integer.MAX_VALUE and the default 100 go to the preference factory, so
        // zero is outside the declared range.
        final int minimum = 1;
        final int maximum = Integer.MAX_VALUE;
        final int defaultValue = 100;
        return ApplicationConfiguration.getPreferenceFactory()
                .newIntPreference(path, name, minimum, maximum, defaultValue);
    }

    private DeployHistoryAgePreference() {}
}
