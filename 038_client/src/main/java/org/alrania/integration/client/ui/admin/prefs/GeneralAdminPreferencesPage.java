/*
 * Builds the preferences page for the Administration node by adding one checkbox-style control per
 * admin boolean preference. Each control wraps the shared INSTANCE of its preference class, so
 * what the user sets here is what other code later reads from that same object.
 */
package org.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;

public class GeneralAdminPreferencesPage extends AbstractPreferencesPage {

    /**
     * Matches the first path element used by all four preferences this page edits.
     */
    public static final String PATH = "Administration";

    public GeneralAdminPreferencesPage() {
        super(new String[] { PATH });

        // Passing INSTANCE rather than a new preference keeps the page and every reader on a
        // single object per setting.
        addControl(new BooleanPreferenceUi(DeleteSystemQueueWarningPreference.INSTANCE,
                "Confirm before processing a Delete System Queue request"));
        addControl(new BooleanPreferenceUi(DownloadProjectInfoAutomaticallyPreference.INSTANCE,
                "Download project information automatically when the Project Console is opened"));
        addControl(new BooleanPreferenceUi(DownloadUsersAndGroupsAutomaticallyPreference.INSTANCE,
                "Download users && groups automatically when the User Console is opened"));
        addControl(new BooleanPreferenceUi(UploadUsersAndGroupsSuccessMessagePreference.INSTANCE,
                "Show a success message when users and groups have been uploaded to a server"));
    }
}
