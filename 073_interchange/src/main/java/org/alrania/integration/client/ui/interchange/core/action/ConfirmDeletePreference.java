/*
 * Static holder for the boolean preference under the Project node with key ConfirmDelete, default
 * true. DeleteConfirmer reads it to decide whether to ask before deleting.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * @see DeleteConfirmer
 */
public final class ConfirmDeletePreference {

    /**
     * Created once when the class is initialised and shared by every caller.
     */
    private static final BooleanPreference INSTANCE = createPref();

    public static boolean get() {
        return INSTANCE.get();
    }

    public static void set(boolean newValue) {
        INSTANCE.set(newValue);
    }

    public static BooleanPreference instance() {
        return INSTANCE;
    }

    private static BooleanPreference createPref() {
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
                new String[] { "Project" }, "ConfirmDelete", Boolean.TRUE);
    }

    /**
     * Private constructor so the class is never instantiated.
     */
    private ConfirmDeletePreference() {}
}
