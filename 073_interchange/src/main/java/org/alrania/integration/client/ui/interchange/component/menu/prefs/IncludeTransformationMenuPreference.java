/*
 * Exposes one boolean preference, stored under the "Transformations" path with key "IncludeMenu"
 * and defaulting to false. It is created once when the class loads, and get() reads its current
 * value.
 */
package org.alrania.integration.client.ui.interchange.component.menu.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class IncludeTransformationMenuPreference {

    /**
     * Built during class initialization, so the application's preference factory must be ready
     * before this class is first used.
     */
    public static final BooleanPreference INSTANCE = create();

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] path = {"Transformations"};
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
                path,
                "IncludeMenu",
                Boolean.FALSE);
    }

    private IncludeTransformationMenuPreference() {
        // nothing to do
    }
}
