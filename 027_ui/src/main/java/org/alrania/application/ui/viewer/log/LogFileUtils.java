package org.alrania.application.ui.viewer.log;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public final class LogFileUtils
{
    /**
     * Example: "app.client.log" gives "client", "trace.LOG" gives "trace", and "notes.txt" is
     * returned unchanged.
     */
    public static String getDisplayName(File file)
    {
        // Strip the .log extension and keep only the part after the last remaining dot
        String displayName;
        String name = file.getName();
        if (StringUtils.endsWithIgnoreCase(name, ".log"))
        {
            displayName = StringUtils.removeEndIgnoreCase(file.getName(), ".log");
            if (displayName.indexOf('.') >= 0)
            {
                displayName = StringUtils.substringAfterLast(displayName, ".");
            }
        }
        else
        {
            displayName = name;
        }
        return displayName;
    }

    private LogFileUtils()
    {
        // prevent instantiation
    }
}
