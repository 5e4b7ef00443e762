/*
 * Holds the single boolean preference that decides whether a prompt appears before logging in or
 * out while a test runs; it defaults to true and is stored under the testing preferences path with
 * key Logout.Warning.
 */
package org.alrania.integration.client.ui.interchange.debug;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class LogoutDuringDebuggingWarningPreference {

    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] path = new String[]{ ServerTestPreferencesPage.PATH };
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
                path, "Logout.Warning", Boolean.TRUE);
    }

    private LogoutDuringDebuggingWarningPreference() {
    }
}
