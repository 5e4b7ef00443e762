/*
 * Declares one boolean preference under Script/UI with key AutoAssist.Parenthesis and default
 * false. The settings page shows it as the Opening parenthesis checkbox, and isEnabled reads its
 * current value.
 */
package org.alrania.integration.client.ui.script.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class AutoAssistParenthesisPreference {

    public static final BooleanPreference INSTANCE;

    static {
        // Created once at class initialisation, so INSTANCE and isEnabled share this single
        // object.
        INSTANCE = create();
    }

    public static final boolean isEnabled() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] path = { "Script", "UI" };
        String key = "AutoAssist.Parenthesis";
        Boolean defaultValue = false;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
                path,
                key,
                defaultValue
                );
    }
    
    private AutoAssistParenthesisPreference() { }
}
