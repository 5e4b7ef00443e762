/*
 * Exposes one boolean preference for warnings about deploying shared items, kept under the Deploy
 * page path and defaulting to true; get() reads it.
 */
package com.alrania.integration.client.deploy.ui.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class WarnWhenDeployingSharedItemsPreference
{
    /**
     * create() runs once at class load, and the page and get() both share this object.
     */
    public static final BooleanPreference INSTANCE = create();

    public static boolean get()
    {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
            new String[]{  DeployPreferencesPage.PATH  },
            "WarnWhenDeployingSharedItems",
            Boolean.TRUE);
    }

    private WarnWhenDeployingSharedItemsPreference()
    {
        // no need to instantiate
    }
}
