/*
 * Looks up localized text for this viewer in the shared application bundle; format fills
 * MessageFormat placeholders such as {0} in the looked-up pattern.
 */
package org.alrania.application.ui.viewer.error;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;

final class Strings
{
    static String get(String key)
    {
        return ApplicationResources.STRINGS.getString(key);
    }

    static String format(String key, Object... args)
    {
        return MessageFormat.format(get(key), args);
    }

    private Strings()
    {
        throw new UnsupportedOperationException();
    }
}
