/*
 * Creates one boolean preference when the class loads, stored under the administration page's path
 * and read through a static getter; the page in this package edits this same instance.
 */
package org.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class DeleteProjectsWarningPreference
{
    public static final BooleanPreference INSTANCE = create();


    public static boolean get()
    {
        return INSTANCE.get();
    }

    private static BooleanPreference create()
    {
        String[] path = { EnterpriseAdminPreferencesPage.PATH };
        String name = "WarnBeforeDeleteProjects";
        // Confirmation stays on until the user turns it off.
        Boolean defaultValue = Boolean.TRUE;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, name, defaultValue);
    }

    private DeleteProjectsWarningPreference() {
    }
}
