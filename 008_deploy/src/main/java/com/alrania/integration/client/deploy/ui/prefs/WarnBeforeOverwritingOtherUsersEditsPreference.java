/*
 * Exposes one boolean preference, kept under the Deploy page path with key
 * WarnBeforeOverwritingOtherUsersEdits and defaulting to true; get() returns its current value.
 */
package com.alrania.integration.client.deploy.ui.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class WarnBeforeOverwritingOtherUsersEditsPreference
{
    /**
     * This is built during class initialization, so the application's preference factory must be
     * ready before this class is first used.
     */
    public static final BooleanPreference INSTANCE = create();

    public static boolean get()
    {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
            new String[]{  DeployPreferencesPage.PATH  },
            "WarnBeforeOverwritingOtherUsersEdits",
            Boolean.TRUE);
    }

    private WarnBeforeOverwritingOtherUsersEditsPreference()
    {
        // no need to instantiate
    }
}
