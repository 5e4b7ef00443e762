package org.alrania.application.ui.update.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * A preference used to specify whether updates should be checked for automatically.
 */
public final class AutoCheckForUpdatesPreference extends BooleanPreference {


    /**
     * The instance.
     */
    public static final AutoCheckForUpdatesPreference INSTANCE =
            new AutoCheckForUpdatesPreference(ApplicationConfiguration.getPreferenceFactory().getApplicationClass());


    /**
     * Constructor that initializes this class with the specified
     * configuration preferences.
     *
     * @param applicationClass
     *         class associated with the application defining this preference.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public AutoCheckForUpdatesPreference(Class<?> applicationClass) {
        // The raw cast lets the wildcard class reach the superclass constructor. The value is
        // stored under "AutoCheckForUpdates" and defaults to true, so updates are checked until
        // the user turns this off.
        super((Class) applicationClass, "Check for Updates", "AutoCheckForUpdates", Boolean.TRUE);
    }

    @Override
    public boolean get() {
        return super.get();
    }
}
