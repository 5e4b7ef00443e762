/*
 * Declares the boolean preference, off by default under Script/UI, that limits auto-completion to
 * data elements referenced in the project. includeAll exposes its inverse for callers.
 */
package org.alrania.integration.client.ui.script.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

/**
 * Controls whether only referenced data elements are included in auto-completion.
 */
public final class UseReferencedDataElementsOnlyInAutoCompletion {
    
    public static final BooleanPreference INSTANCE;

    static {
        INSTANCE = create();
    }

    /**
     * Inverted so callers ask the positive question: a stored false yields true, meaning all data
     * elements are included, and a stored true yields false.
     */
    public static boolean includeAll() {
        return !INSTANCE.get();
    }
    
    private static BooleanPreference create() {
        String[] path = { "Script", "UI" };
        String key = "UseReferencedDataElementsOnlyInAutoCompletion";
        Boolean defaultValue = false; // include all data elements by default
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
                path,
                key,
                defaultValue
                );
    }
    
    private UseReferencedDataElementsOnlyInAutoCompletion() { }
}
