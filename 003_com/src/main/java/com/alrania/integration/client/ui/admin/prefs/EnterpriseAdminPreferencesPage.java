/*
 * Assembles the Administration preferences page from three check controls. Each control wraps one
 * shared static preference instance with its caption, so ticking a box changes the same object
 * that other code reads through INSTANCE or get().
 */
package com.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.integration.client.ui.admin.prefs.DeleteSystemQueueWarningPreference;
import org.alrania.integration.client.ui.admin.prefs.DownloadProjectInfoAutomaticallyPreference;

public class EnterpriseAdminPreferencesPage extends AbstractPreferencesPage {

	public static final String PATH = "Administration";

	public EnterpriseAdminPreferencesPage() {
		// PATH is passed as a one-element path, which places the page at the top Administration
		// level.
		super(new String[] { PATH });
		addControl(new BooleanPreferenceUi(DeleteSystemQueueWarningPreference.INSTANCE,
				"Confirm before processing a Delete System Queue request"));
		addControl(new BooleanPreferenceUi(DownloadProjectInfoAutomaticallyPreference.INSTANCE,
				"Download project information automatically when the Project Console is opened"));
		addControl(new BooleanPreferenceUi(DeleteProjectsWarningPreference.INSTANCE,
				"Confirm before processing a Delete Project request"));
	}
}
