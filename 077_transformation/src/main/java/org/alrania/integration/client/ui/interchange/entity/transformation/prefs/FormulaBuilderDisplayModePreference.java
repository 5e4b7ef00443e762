/*
 * Defines the enum preference that chooses how the formula builder is shown. It is stored under
 * the Transformations path with key FormulaBuilderMode and default DIALOG. It is created once when
 * the class loads, and get() reads the current value from that single shared instance.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;

public final class FormulaBuilderDisplayModePreference {

	public static final EnumPreference<FormulaBuilderDisplayMode> INSTANCE = create();

	public static FormulaBuilderDisplayMode get() {
		return INSTANCE.get();
	}

	private static EnumPreference<FormulaBuilderDisplayMode> create() {
		return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(
				new String[] {TransformationPreferencesPage.PATH},
				"FormulaBuilderMode",
				FormulaBuilderDisplayMode.DIALOG,
				FormulaBuilderDisplayMode.class);
	}

	private FormulaBuilderDisplayModePreference() {
		// prevent instantiation
	}
}
