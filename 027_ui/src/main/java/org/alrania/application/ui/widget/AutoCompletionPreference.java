/*
 * Holds the auto-completion mode preference, an AutoCompletionMode stored under the folders Edit
 * and Page with key AutoCompletionMode and defaulting to AUTOMATIC.
 */
package org.alrania.application.ui.widget;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.ui.text.contentassist.AutoCompletionMode;

public final class AutoCompletionPreference
{
    private static final EnumPreference<AutoCompletionMode>
            pref = createPref();

    public static EnumPreference<AutoCompletionMode> instance()
    {
        // Exposes the shared preference object itself, for code that reads or changes it directly.
        return pref;
    }

    public static boolean isAutomatic()
    {
        // Each check reads the current preference value, so at most one of isAutomatic and
        // isCodeEditorStyle is true at a time, and both are false for any other mode.
        return pref.get() == AutoCompletionMode.AUTOMATIC;
    }

    public static boolean isCodeEditorStyle()
    {
        return pref.get() == AutoCompletionMode.CODE_EDITOR;
    }

    private static EnumPreference<AutoCompletionMode> createPref()
    {
        final String[] folders = {"Edit", "Page"};
        return ApplicationConfiguration.getPreferenceFactory()
                .newEnumPreference(folders, "AutoCompletionMode",
                                   AutoCompletionMode.AUTOMATIC,
                                   AutoCompletionMode.class);
    }

    /* ------------------------------------------------------------
       Private constructor
       ------------------------------------------------------------ */

    private AutoCompletionPreference()
    {
    }
}
