/*
 * Exposes the integer preference Project/TestHistoryAge, created once when the class loads, with
 * range 0 to Integer.MAX_VALUE and default 30.
 */
package org.alrania.integration.client.project.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public class TestHistoryAgePreference {

    public static final IntPreference INSTANCE = create();

    public static final int get() {
        return INSTANCE.get();
    }

    private static IntPreference create() {
        final String[] path = {"Project"};
        final String name = "TestHistoryAge";
        final int minimum = 0;
        final int maximum = Integer.MAX_VALUE;
        final int defaultValue = 30;
        return ApplicationConfiguration.getPreferenceFactory()
                .newIntPreference(path, name, minimum, maximum, defaultValue);
    }

    private TestHistoryAgePreference() {}
}
