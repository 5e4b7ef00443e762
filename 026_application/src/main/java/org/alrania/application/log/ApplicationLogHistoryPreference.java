/*
 * Creates one shared integer preference, ApplicationLogHistoryAgeInDays in the General category,
 * through the application's preference factory with the values 0, Integer.MAX_VALUE and 10; get
 * reads its current value.
 */
package org.alrania.application.log;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class ApplicationLogHistoryPreference {

    public static final IntPreference INSTANCE = create();

    public static final int get() {
        return INSTANCE.get();
    }

    private static IntPreference create() {
        String[] categories = new String[] { "General" };
        return ApplicationConfiguration.getPreferenceFactory().newIntPreference(
                categories, "ApplicationLogHistoryAgeInDays", 0, Integer.MAX_VALUE, 10);
    }

    private ApplicationLogHistoryPreference() {
    }
}
