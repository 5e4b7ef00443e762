/*
 * Remembers two directories in a preference store, one for creating new projects and one for
 * opening existing ones, and reads and writes each under its own key. Both getters pass null as
 * the fallback, so they return null until a value has been stored.
 */
package org.alrania.integration.client.ui.project.location;

import java.io.File;

import org.alrania.util.preference.KongaPreferences;

public final class ProjectLocationPreference {

	private static final String NEW_PROJECT_LOCATION_KEY = "NewProjectsDirectory";

	private static final String EXISTING_PROJECT_LOCATION_KEY = "ExistingProjectsDirectory";

	/**
	 * The store is looked up with ProjectLocationBrowser's class, not this one, so code reading
	 * the same store through that class sees these same two entries.
	 */
	private static final KongaPreferences PREFERENCES = KongaPreferences.getPreferences(ProjectLocationBrowser.class);

	public static File getNewProjectLocation() {
		return PREFERENCES.getFile(NEW_PROJECT_LOCATION_KEY, null);
	}

	static void setNewProjectLocation(final File newLocation) {
		PREFERENCES.putFile(NEW_PROJECT_LOCATION_KEY, newLocation);
	}

	static File getExistingProjectLocation() {
		return PREFERENCES.getFile(EXISTING_PROJECT_LOCATION_KEY, null);
	}

	static void setExistingProjectLocation(final File existingProject) {
		PREFERENCES.putFile(EXISTING_PROJECT_LOCATION_KEY, existingProject);
	}

	private ProjectLocationPreference() {
	}
}
