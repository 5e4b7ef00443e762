/*
 * Holds one shared fixed-set preference for the operation type that new operations start with,
 * kept under the Operations page path. Its values are limited to
 * OperationType.getSelectableTypes() and fall back to OperationType.getDefaultType().
 */
package org.alrania.integration.client.ui.operation.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.FixedSetPreference;
import org.alrania.integration.data.entity.operation.OperationType;

/**
 * Preference for the default operation type used when new operations are created.
 */
public final class DefaultOperationTypePreference {

	private static final FixedSetPreference<OperationType> INSTANCE = createPref();

	/**
	 * Get the operation default type preference.
	 */
	public static FixedSetPreference<OperationType> instance() {
		return INSTANCE;
	}

	public static OperationType get() {
		return instance().get();
	}

	private static FixedSetPreference<OperationType> createPref() {
		// Runs during class initialisation through INSTANCE, so an exception from the factory
		// surfaces as an ExceptionInInitializerError the first time the class is used.
		return ApplicationConfiguration.getPreferenceFactory().newFixedSetPreference(
			new String[] { OperationPreferencesPage.PATH },
			"OperationType",
			OperationType.getSelectableTypes(),
			OperationType.getDefaultType(),
			"name"
		);
	}

	private DefaultOperationTypePreference() {}
}
