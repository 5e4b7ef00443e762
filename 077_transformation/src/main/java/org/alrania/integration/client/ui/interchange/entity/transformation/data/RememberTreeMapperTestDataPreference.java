/*
 * Gives access to one application-wide boolean preference, built once when the class is
 * initialised.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * The user preference to remember the tree mapper's test data.
 * 
 * Default value: true
 * 
 */
public final class RememberTreeMapperTestDataPreference {

    /**
     * The preference is created through the application's preference factory when the class loads,
     * and get() reads it.
     */
    public static final BooleanPreference INSTANCE = create();

    private RememberTreeMapperTestDataPreference() {}

    public static boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] prefPath = new String[] { "Transformations", "RememberTestData" };
        // The preference is stored under the Transformations/RememberTestData path, and its
        // default is true when no value has been saved.
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(prefPath, "RememberTestData",
                Boolean.TRUE);
    }
}
