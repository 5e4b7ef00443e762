/*
 * Holds the preferred error level to monitor, stored at General/ErrorLog/MonitorLevel with
 * ATTENTION as default and built from the configuration's preference factory when the class loads.
 */
package org.alrania.application.errorlog;

import org.alrania.application.DebugMode;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;

public final class ErrorLogMonitorLevelPreference
{
    public static final EnumPreference<ErrorLevel> INSTANCE = create();

    private static EnumPreference<ErrorLevel> create()
    {
        return ApplicationConfiguration
            .getPreferenceFactory()
            .newEnumPreference(new String[]{ "General", "ErrorLog" }, "MonitorLevel", ErrorLevel.ATTENTION, ErrorLevel.class);
    }

    public static ErrorLevel getPreferredLevel()
    {
        ErrorLevel fromPrefs = INSTANCE.get();
        // Without debug mode a stored INTERNAL is read as LOG, so INTERNAL takes effect only in
        // debug mode.
        if (fromPrefs == ErrorLevel.INTERNAL && !DebugMode.IS_ENABLED)
        {
            return ErrorLevel.LOG;
        }

        return fromPrefs;
    }

    private ErrorLogMonitorLevelPreference()
    {
    }
}
