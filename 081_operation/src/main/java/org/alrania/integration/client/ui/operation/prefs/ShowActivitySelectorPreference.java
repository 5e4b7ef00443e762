/*
 * Holds the shared boolean preference, on by default, that decides whether the activity selector
 * is shown. The preferences page disables the default operation type control while it is selected.
 */
package org.alrania.integration.client.ui.operation.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ShowActivitySelectorPreference {
	public static final BooleanPreference INSTANCE = create();

	public static final boolean shouldSelectorBeShown() {
		return INSTANCE.get();
	}
	private static BooleanPreference create() {
		String[] path = { OperationPreferencesPage.PATH };
		String name = "ShowActivitySelector";
		Boolean defaultVal = true;
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, name, defaultVal);
	}
	
	private ShowActivitySelectorPreference() {}

}
