/*
 * Defines one shared boolean preference stored under the "Administration" path with key
 * "WarnBeforeDeleteSystemQueue", defaulting to true, created once at class initialization and read
 * through get().
 */
package org.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class DeleteSystemQueueWarningPreference {

    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] path = new String[] { "Administration" };
        String key = "WarnBeforeDeleteSystemQueue";
        Boolean defValue = Boolean.TRUE;
        // The factory is fetched during static initialization, so the application configuration
        // must be ready before INSTANCE or get() is first touched.
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key, defValue);
    }

    private DeleteSystemQueueWarningPreference() {
    }
}
