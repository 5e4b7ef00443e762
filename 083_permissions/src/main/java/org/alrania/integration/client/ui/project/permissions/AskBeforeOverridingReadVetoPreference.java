/*
 * Defines a single boolean preference, stored under the Project/Permissions path with key
 * OverrideReadVeto and default true, which is created once through the application's preference
 * factory when the class initializes.
 */
package org.alrania.integration.client.ui.project.permissions;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class AskBeforeOverridingReadVetoPreference {

    public static final BooleanPreference INSTANCE = create();

    private static BooleanPreference create() {
        String[] path = { "Project", "Permissions" };
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(path, "OverrideReadVeto", Boolean.TRUE);
    }

    private AskBeforeOverridingReadVetoPreference() {}
}
