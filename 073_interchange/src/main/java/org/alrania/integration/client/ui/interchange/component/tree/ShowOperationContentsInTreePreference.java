/*
 * Holds one boolean preference, created once at class load under the "Project" node with key
 * ShowOperationContentsInTree and default false; get reads its current value.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ShowOperationContentsInTreePreference {

	public static final BooleanPreference INSTANCE = create();

	public static boolean get() {
		return INSTANCE.get();
	}

	private static BooleanPreference create() {
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(new String[]{"Project"},
				"ShowOperationContentsInTree",
				Boolean.FALSE);
	}

	private ShowOperationContentsInTreePreference() {
	}
}
