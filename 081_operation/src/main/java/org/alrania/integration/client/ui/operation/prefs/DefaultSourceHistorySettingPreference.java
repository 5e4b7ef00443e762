package org.alrania.integration.client.ui.operation.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;
import org.alrania.integration.client.info.ClientInfo;

/**
 * Preference to specify if the source history settings should be applied to new operations.
 */
public final class DefaultSourceHistorySettingPreference {
	/**
	 * "Source History" ("check history on new sources") preference.
	 */
	public static final BooleanPreference INSTANCE = create();
	
	/**
	 * Returns the saved value, or the default computed in create() if nothing has been saved.
	 */
	public static boolean checkHistory() {
		return INSTANCE.get();
	}

	private static BooleanPreference create() {
		String[] path = { OperationPreferencesPage.PATH };
		String name = "SourceHistorySetting";
		// The default is off when ClientInfo.isDataLoader() is true and on otherwise. A value
		// saved by the user replaces this default.
		Boolean defaultVal = !ClientInfo.isDataLoader();
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, name, defaultVal);
	}

	private DefaultSourceHistorySettingPreference() {}
}
