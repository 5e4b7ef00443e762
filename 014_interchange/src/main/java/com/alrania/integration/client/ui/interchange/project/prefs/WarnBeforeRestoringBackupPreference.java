/*
 * Holds one application-wide boolean preference for confirming before a complete backup restore.
 * It lives in the "Project" group under key "ConfirmDelete" and defaults to true. The class cannot
 * be instantiated.
 */
package com.alrania.integration.client.ui.interchange.project.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class WarnBeforeRestoringBackupPreference
{
    /**
     * Created when the class is first loaded, so the configuration's preference factory must
     * already be available then.
     */
    public static final BooleanPreference INSTANCE = createPref();

    public static boolean get()
    {
        return INSTANCE.get();
    }

    private static BooleanPreference createPref()
    {
        return ApplicationConfiguration.getPreferenceFactory().
                newBooleanPreference( new String[] { "Project" }, "ConfirmDelete", Boolean.TRUE );
    }


    private WarnBeforeRestoringBackupPreference()
    {
        // disable constructor
    }
}
