/*
 * Wraps the integer preference Project/HistorySize in one private instance, with static get and
 * set, and instance() for code that needs the preference object itself.
 */
package org.alrania.integration.client.project.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class ProjectHistorySizePreference {

    private static final IntPreference INSTANCE = createPref();

    public static int get() {
        return INSTANCE.get();
    }

    public static void set(int size) {
        INSTANCE.set(size);
    }

    public static IntPreference instance() {
        return INSTANCE;
    }

    private static IntPreference createPref() {
        final String[] path = {"Project"};
        final String name = "HistorySize";
        // Bounds 1 to 1000 and default 50 are handed to the preference factory together with the
        // path and key.
        final int minimum = 1;
        final int maximum = 1000;
        final int defaultValue = 50;
        return ApplicationConfiguration.getPreferenceFactory()
                .newIntPreference(path, name, minimum, maximum, defaultValue);
    }

    private ProjectHistorySizePreference() {}
}
