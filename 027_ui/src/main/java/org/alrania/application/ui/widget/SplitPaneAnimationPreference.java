/*
 * Holds one application-wide boolean preference, "SplitPaneAnimation" in the "General" category,
 * defaulting to true and created once when the class loads.
 */
package org.alrania.application.ui.widget;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class SplitPaneAnimationPreference {

	public static final BooleanPreference INSTANCE = createPref();

	private static BooleanPreference createPref() {
		String[] category = new String[] { "General" };
		return ApplicationConfiguration.getPreferenceFactory()
				.newBooleanPreference(category, "SplitPaneAnimation", Boolean.TRUE);
	}

	private SplitPaneAnimationPreference() {}
}
