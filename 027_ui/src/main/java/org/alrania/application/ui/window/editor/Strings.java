/*
 * Looks up strings by key in the application's string resources; format fills a looked-up pattern
 * with arguments through MessageFormat placeholders such as {0}.
 */
package org.alrania.application.ui.window.editor;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;

/**
 * Loads localized strings from resources.
 */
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
    }
}
