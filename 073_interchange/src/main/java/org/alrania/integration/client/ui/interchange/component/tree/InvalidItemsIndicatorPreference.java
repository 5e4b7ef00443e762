/*
 * Holds one shared boolean preference, built once when the class loads, under category Project/UI
 * and key ShowValidationStatus, defaulting to true.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class InvalidItemsIndicatorPreference {

    public static final BooleanPreference INSTANCE = create();

    private static BooleanPreference create() {
        String[] category = new String[] { "Project", "UI" };
        String key = "ShowValidationStatus";
        Boolean def = Boolean.TRUE;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(category, key, def);
    }

    /**
     * The private constructor keeps the class a holder only; callers use INSTANCE.
     */
    private InvalidItemsIndicatorPreference() {
        super();
    }
}
