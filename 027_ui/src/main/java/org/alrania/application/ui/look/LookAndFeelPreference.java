/*
 * Exposes one persistent enum preference that holds the chosen look and feel, stored under the
 * General/UI path with key LaF. get() reads its current value.
 */
package org.alrania.application.ui.look;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;

public final class LookAndFeelPreference {
	/**
	 * Built once during class initialization, so the default from
	 * SupportedLookAndFeel.getDefault() is worked out at that moment.
	 */
	public static final EnumPreference<SupportedLookAndFeel> INSTANCE = create();

	public static SupportedLookAndFeel get() {
		return INSTANCE.get();
	}

	private static EnumPreference<SupportedLookAndFeel> create() {
		final String path[] = {"General", "UI"};
		return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(
				path,
				"LaF",
				SupportedLookAndFeel.getDefault(),
				SupportedLookAndFeel.class
		);
	}

	private LookAndFeelPreference() {
	}
}
