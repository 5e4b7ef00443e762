/*
 * Holds the Project/TemporaryBackupFrequency preference, whose stored value is a count of minutes,
 * and converts it to milliseconds for callers.
 */
package org.alrania.integration.client.project.prefs;

import java.util.concurrent.TimeUnit;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class TemporaryBackupFrequencyPreference {

    public static final IntPreference INSTANCE = create();

    /**
     * @return the backup frequency in ms
     */
    public static long inMillis() {
        // For example, the default of 20 minutes gives 1,200,000 ms, and the allowed minimum of 0
        // gives 0 ms.
        return TimeUnit.MINUTES.toMillis(INSTANCE.get());
    }

    private static IntPreference create() {
        final String[] path = {"Project"};
        final String name = "TemporaryBackupFrequency";
        final int minimum = 0;
        final int maximum = Integer.MAX_VALUE;
        final int defaultValue = 20;
        return ApplicationConfiguration.getPreferenceFactory()
                .newIntPreference(path, name, minimum, maximum, defaultValue);
    }

    private TemporaryBackupFrequencyPreference() {}
}
