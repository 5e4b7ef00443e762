package org.alrania.integration.client.ui.operation.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * Preference that determines if a success message should be shown to the user when an operation completes successfully.
 */
public final class RunOperationSuccessMessagePreference {

	/**
	 * "Show success message after running an operation" preference.
	 */
	public static final BooleanPreference INSTANCE = create();
	
	/**
	 * Off by default, so nothing is shown after a successful run until the user turns it on.
	 * Stored under "Operations" as "RunOperation.SuccessMessage".
	 */
	private static BooleanPreference create() {
		String[] path = { OperationPreferencesPage.PATH };
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
			path,
			"RunOperation.SuccessMessage",
			Boolean.FALSE
		);
	}

	private RunOperationSuccessMessagePreference() {}
}
