/*
 * Stores the chosen application directory as a file preference under group "General" and key
 * "ApplicationDirectory". When nothing has been set, it reads back the location kept by
 * OriginalAppDirLocationPreference instead.
 */
package org.alrania.integration.client.runtime.appdir;

import java.io.File;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.FilePreference;

public final class ApplicationDirectoryLocationPreference {

	private static final FilePreference pref = createPref();

	public static File get() {
		File location = pref.get();
		// Null means nothing is stored under the new key, so the older "Path" preference is
		// consulted; the result may still be null.
		if (location == null) {
			location = OriginalAppDirLocationPreference.get();
		}
		return location;
	}

	public static void set(File location) {
		pref.set(location);
	}

	private static FilePreference createPref() {
		String[] groups = new String[] { "General" };
		return ApplicationConfiguration.getPreferenceFactory().newFilePreference(groups, "ApplicationDirectory", null);
	}

	private ApplicationDirectoryLocationPreference() {
		// utility class
	}

}
