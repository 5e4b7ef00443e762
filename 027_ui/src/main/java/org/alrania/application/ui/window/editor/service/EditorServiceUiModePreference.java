/*
 * Holds the single enum preference for the editor display mode, stored under the path General/UI
 * with key EditorDisplayMode2 and defaulting to MULTI_TABBED; get reads its current value.
 */
package org.alrania.application.ui.window.editor.service;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;

public final class EditorServiceUiModePreference {

	public static final EnumPreference<EditorServiceUiMode> INSTANCE = create();

	public static EditorServiceUiMode get() {
		return INSTANCE.get();
	}

	private static EnumPreference<EditorServiceUiMode> create() {
		return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(
			new String[] { "General", "UI" },
			"EditorDisplayMode2",
			EditorServiceUiMode.MULTI_TABBED,
			EditorServiceUiMode.class);
	}

	/**
	 * Has only static members, so it is never instantiated.
	 */
	private EditorServiceUiModePreference() {
	}
}
