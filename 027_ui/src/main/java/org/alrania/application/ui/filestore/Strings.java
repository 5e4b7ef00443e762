package org.alrania.application.ui.filestore;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;

/**
 * Static access to localized strings from the application resources. It cannot be instantiated.
 */
final class Strings {

    /**
     * Retrieves the string with the given {@code key} from the application
     * resources.
     *
     * @param key the key of the string to retrieve
     * @return the string
     */
    static String get(String key) {
        return ApplicationResources.STRINGS.getString(key);
    }

    /**
     * Formats the string with the given {@code key} from the application
     * resources with the given arguments.
     *
     * @param key the key of the string to retrieve
     * @param args the values to format the string with
     * @return the formatted string
     */
    static String format(String key, Object... args) {
        // Applies MessageFormat rules: "{0}" is replaced by the first argument, and single quotes
        // in the pattern act as escapes.
        return MessageFormat.format(get(key), args);
    }

    private Strings() {
        throw new UnsupportedOperationException();
    }
}
