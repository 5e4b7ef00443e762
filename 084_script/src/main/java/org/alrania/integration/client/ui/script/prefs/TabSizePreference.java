/*
 * Declares the integer tab-size preference under Script/UI with key TabSize, bounded from 1 to 100
 * with default 4. INSTANCE stays private; get reads the value, and instance hands the object to
 * the settings page's numeric field.
 */
package org.alrania.integration.client.ui.script.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.IntPreference;

public final class TabSizePreference {
    
    private static final IntPreference INSTANCE;
    
    static {
        INSTANCE = createPref();
    }
    
    public static int get() {
        return INSTANCE.get();
    }
    
    public static IntPreference instance() {
        return INSTANCE;
    }

    private static IntPreference createPref() {
        String[] path = { "Script", "UI" };
        String key = "TabSize";
        int minimum = 1;
        int maximum = 100;
        int defaultValue = 4;
        return ApplicationConfiguration.getPreferenceFactory()
                .newIntPreference(path, key, minimum, maximum, defaultValue);
    }
    
    private TabSizePreference() { }
}
