/*
 * Holds the application-wide animation on/off preference, stored as a boolean under the folders
 * General and UI with key UseAnimation and defaulting to true; get() reads its current value.
 */
package org.alrania.application.ui.widget;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class AnimationPreference
{
    public static final BooleanPreference INSTANCE = createPref();

    public static boolean get()
    {
        return INSTANCE.get();
    }

    private static BooleanPreference createPref()
    {
        String[] folder = {"General", "UI"};
        return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(folder, "UseAnimation", Boolean.TRUE);
    }

    private AnimationPreference()
    {
    }
}
