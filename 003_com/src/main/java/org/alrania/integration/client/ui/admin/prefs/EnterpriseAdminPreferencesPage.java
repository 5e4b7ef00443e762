/*
 * Builds the administration preferences page: the base class receives its one-segment path, then a
 * labelled boolean control is added for each of the two deletion-confirmation preferences.
 */
package org.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;

public class EnterpriseAdminPreferencesPage extends AbstractPreferencesPage
{
    /**
     * Also the path under which DeleteProjectsWarningPreference stores its value.
     */
    public static final String PATH = "Administration";

    public EnterpriseAdminPreferencesPage()
    {
        super(new String[] { PATH });
        addControl(new BooleanPreferenceUi(DeleteSystemQueueWarningPreference.INSTANCE,
                "Confirm before processing a Delete System Queue request"));
        addControl(new BooleanPreferenceUi(DeleteProjectsWarningPreference.INSTANCE,
                "Confirm before processing a Delete Project request"));
    }
}
