/*
 * Holds one boolean preference at General/ErrorLog/WriteToConsole, built once by the
 * configuration's preference factory when the class loads, so that factory must be usable first;
 * its default is DebugMode.IS_ENABLED.
 */
package org.alrania.application.errorlog;

import org.alrania.application.DebugMode;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ErrorLogConsoleWritingPreference
{
    public static final BooleanPreference INSTANCE = create();

    private static BooleanPreference create()
    {
        return ApplicationConfiguration
            .getPreferenceFactory()
            .newBooleanPreference(new String[]{ "General", "ErrorLog" }, "WriteToConsole", DebugMode.IS_ENABLED);
    }

    private ErrorLogConsoleWritingPreference()
    {
    }
}
