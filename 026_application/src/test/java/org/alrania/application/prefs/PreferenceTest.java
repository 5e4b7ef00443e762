/*
 * Writes an int preference through the configured factory and reads it back through a second
 * preference on the same path and key. It checks the default after clear and the range limit of 0
 * to 10.
 */
package org.alrania.application.prefs;

import static org.junit.Assert.assertEquals;

import org.alrania.application.config.ApplicationConfiguration;
import org.junit.Test;

public class PreferenceTest {

    private static final String[] PATH = {"test", PreferenceTest.class.getSimpleName()};

    @Test
    public void storedValueIsReadBackThroughANewPreference() {
        PreferenceFactory factory = ApplicationConfiguration.getPreferenceFactory();
        IntPreference written = factory.newIntPreference(PATH, "retries", 0, 10, 3);
        // Clearing first removes any value left by an earlier run, so the default 3 is seen; the
        // final clear does the same cleanup.
        written.clear();
        assertEquals(3, written.get());

        written.set(25);
        // Out of range values are clamped to the limits.
        assertEquals(10, factory.newIntPreference(PATH, "retries", 0, 10, 3).get());
        written.clear();
    }
}
