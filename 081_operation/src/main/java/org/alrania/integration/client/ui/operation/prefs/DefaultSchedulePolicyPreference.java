/*
 * Holds one shared enum preference for the schedule policy given to new operations, kept under the
 * Operations page path with SchedulePolicy.getDefault() as its fallback.
 * ClientOperationPreferences reads it through get(), and the preferences page edits it through
 * instance().
 */
package org.alrania.integration.client.ui.operation.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.data.entity.operation.SchedulePolicy;

/**
 * Preference for the default schedule policy used when new operations are created.
 */
public final class DefaultSchedulePolicyPreference {

	private final static EnumPreference<SchedulePolicy> INSTANCE = createPref();

	/**
	 * Get the schedule policy preference.
	 */
	public static EnumPreference<SchedulePolicy> instance() {
		return INSTANCE;
	}

	/**
	 * Shortcut that returns the shared preference's current value.
	 */
	public static SchedulePolicy get() {
		return instance().get();
	}

	private static EnumPreference<SchedulePolicy> createPref() {
		return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(
			new String[] { OperationPreferencesPage.PATH },
			"SchedulePolicy",  // name
			SchedulePolicy.getDefault(), 
			SchedulePolicy.class
		);
	}

	private DefaultSchedulePolicyPreference() {}
}
