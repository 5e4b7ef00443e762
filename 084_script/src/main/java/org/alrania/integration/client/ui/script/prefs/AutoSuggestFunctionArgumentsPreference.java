/*
 * Declares the boolean preference for suggesting function arguments, stored under Script/UI with
 * key AutoSuggestFunctionArguments and on by default. get reads it, createUi wraps it in a
 * labelled checkbox for the settings page, and the do-not-show-again choice can switch it off.
 */
package org.alrania.integration.client.ui.script.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;

public final class AutoSuggestFunctionArgumentsPreference {

    public static final BooleanPreference INSTANCE;

    static {
        INSTANCE = create();
    }

    public static final boolean get() {
        return INSTANCE.get();
    }

    private static BooleanPreference create() {
        String[] path = { "Script", "UI" };
        String key = "AutoSuggestFunctionArguments";
        // Unlike the auto-assist flags, this one starts enabled.
        Boolean defaultValue = true;
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
                path,
                key,
                defaultValue
                );
    }
    
    private AutoSuggestFunctionArgumentsPreference() { }
    
    public static BooleanPreferenceUi createUi() {
        return new BooleanPreferenceUi(INSTANCE, "Automatically suggest function arguments when possible");
    }
}
