/*
 * Holds the single stored boolean preference that controls whether the revival dependency dialog
 * is shown. The preference is created once, when the class is initialised, through the
 * application's preference factory. Callers can read or write it directly, or pass the preference
 * object itself to a dialog that manages it.
 */
package org.alrania.integration.client.ui.project.trashcan;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.prefs.PreferenceFactory;
import org.alrania.integration.client.info.ClientInfo;

public final class ReviveDependenciesWarningPreference {

    /**
     * Created during class initialisation, so the preference factory must be configured before
     * this class is first used.
     */
    private static final BooleanPreference pref = createPref();

    public static boolean get() {
        return pref.get();
    }

    public static void set(boolean value) {
        pref.set(value);
    }

    /**
     * Exposes the underlying preference so DoNotShowAgainQuestion can read and update it itself.
     */
    public static BooleanPreference instance() {
        return pref;
    }

    private static BooleanPreference createPref() {
        PreferenceFactory factory = ApplicationConfiguration.getPreferenceFactory();

        // The warning is on by default, except when the client is the data loader.
        Boolean defaultValue = !ClientInfo.isDataLoader();

        // Stored under the "Project" node with key "ReviveDependenciesWarning"; the default
        // applies only until a value has been saved.
        return factory.newBooleanPreference(new String[] { "Project" }, "ReviveDependenciesWarning", defaultValue);
    }

    private ReviveDependenciesWarningPreference() {
    }
}
