/*
 * Holds the single boolean preference, under Administration/ProjectConsole with the key
 * WarnBeforeDeleteProjects, that controls whether a confirmation is asked before projects are
 * deleted; it defaults to true.
 */
package com.alrania.integration.client.ui.admin.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class DeleteProjectsWarningPreference {

	public static final BooleanPreference INSTANCE = create();

	public static boolean get() {
		return INSTANCE.get();
	}

	private static BooleanPreference create() {
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
				new String[] { "Administration", "ProjectConsole" },
				"WarnBeforeDeleteProjects", Boolean.TRUE);
	}

	private DeleteProjectsWarningPreference() {
	}
}
