/*
 * Wraps an enum preference for a data location type at a path and key the caller chooses, so each
 * caller keeps its own stored type; despite its name, defaultKey is used as the preference key and
 * defaultLocation as the fallback value.
 */
package org.alrania.integration.client.ui.interchange.location;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.data.location.DataLocationType;

public class LocationTypePreference {
	private final EnumPreference<DataLocationType> pref;

	public LocationTypePreference(String[] path, String defaultKey, DataLocationType defaultLocation) {
		pref = ApplicationConfiguration.getPreferenceFactory().newEnumPreference(path, defaultKey, defaultLocation, DataLocationType.class);
	}

	public EnumPreference<DataLocationType> getPreference() {
		return pref;
	}
}
