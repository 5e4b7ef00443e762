/*
 * Reads the application directory path stored under the older preference scheme, for use as a
 * fallback.
 */
package org.alrania.integration.client.runtime.appdir;

import java.io.File;

import org.alrania.util.preference.KongaPreferences;

/**
 * Used only to read the original preference in order to use this path as the
 * default location if no location was explicitly set.
 */
final class OriginalAppDirLocationPreference {

	private static final String PATH_PREFERENCE_KEY = "Path";

	/**
	 * Looks up the file under key "Path" in the preference node tied to
	 * ClientApplicationDirectory, and returns null when none was stored.
	 */
	static File get() {
		KongaPreferences preferences = KongaPreferences.getPreferences(ClientApplicationDirectory.class);
		return preferences.getFile(PATH_PREFERENCE_KEY, null);
	}

	private OriginalAppDirLocationPreference() {
		// utility class
	}

}
