/*
 * Declares the boolean preference, off by default and stored under Script/UI with key
 * ShowReferencedDataElementsOnly. The settings page shows it as the Formula Builder option to list
 * only the data elements referenced in the project.
 */
package org.alrania.integration.client.ui.script.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ShowReferencedDataElementsOnlyPreference {

    public static final BooleanPreference INSTANCE;

    static {
        INSTANCE = create();
    }

    private static BooleanPreference create() {
        String[] path = { "Script", "UI" };
        String key = "ShowReferencedDataElementsOnly";
        Boolean defaultValue = false;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
                path,
                key,
                defaultValue
                );
    }
    
    private ShowReferencedDataElementsOnlyPreference() { }
}
