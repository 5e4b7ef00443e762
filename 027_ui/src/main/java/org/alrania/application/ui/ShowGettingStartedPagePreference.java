package org.alrania.application.ui;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * Boolean preference of whether the Getting Started page should be displayed.
 */
public final class ShowGettingStartedPagePreference {

    /**
     * Returns true if the page should be displayed, false otherwise.
     */
    public static boolean showPage() {
        return INSTANCE.get();
    }

    /**
     * Declared after showPage, but static initialization completes before showPage can run.
     */
    public static final BooleanPreference INSTANCE = create();

    private static BooleanPreference create() {
        String[] path = {"General"};
        // Stored under "General". Renaming the key or path loses values users have already saved.
        // The default true shows the page until the user turns it off.
        String key = "ShowGettingstarted";
        Boolean defaultValue = true;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, key, defaultValue);
    }

    private ShowGettingStartedPagePreference() {}
}
