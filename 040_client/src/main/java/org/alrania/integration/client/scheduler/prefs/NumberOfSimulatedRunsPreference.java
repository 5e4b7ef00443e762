/*
 * Holds the single integer preference for how many runs a schedule test simulates, stored under
 * the schedules preferences path and read through get().
 */
package org.alrania.integration.client.scheduler.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class NumberOfSimulatedRunsPreference {
    /**
     * Built during class initialization, so the application's preference factory must be ready
     * before this class is first touched.
     */
    public static final IntPreference INSTANCE = create();

    public static final int get() {
        return INSTANCE.get();
    }

    private static IntPreference create() {
        String[] path = {SchedulePreferencesPage.PATH};

        return ApplicationConfiguration
            .getPreferenceFactory()
            .newIntPreference(path, "TestSchedule.NumberOfRuns", 1, Integer.MAX_VALUE, 10);
    }

    private NumberOfSimulatedRunsPreference() {
        //  Just for preventing instantiation.
    }
}
