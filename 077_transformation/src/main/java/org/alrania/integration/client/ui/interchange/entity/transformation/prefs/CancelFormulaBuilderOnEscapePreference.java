/*
 * Defines one boolean preference, stored under the Transformations preferences path with key
 * CancelFormulaBuilderOnEscape and default false. The preference is built once when the class
 * loads, and get() reads its current value.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class CancelFormulaBuilderOnEscapePreference {

	public static final BooleanPreference INSTANCE = create();

	public static boolean get() {
		return INSTANCE.get();
	}

	private static BooleanPreference create() {
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
				new String[] {TransformationPreferencesPage.PATH},
				"CancelFormulaBuilderOnEscape",
				Boolean.FALSE);
	}

	private CancelFormulaBuilderOnEscapePreference() {
		// prevent instantiation
	}
}
