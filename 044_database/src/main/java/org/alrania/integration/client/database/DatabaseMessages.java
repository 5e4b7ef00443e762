/*
 * Looks up user-facing text by key in a resource bundle loaded once when the class initialises,
 * and falls back to the key wrapped in exclamation marks when the lookup fails, so a missing key
 * Foo yields !Foo!.
 */
package org.alrania.integration.client.database;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class to get the translated messages.
 */
final class DatabaseMessages {

    private static final String BUNDLE_NAME = "org.alrania.integration.client.database.DatabaseMessages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private DatabaseMessages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (final MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    public static String getFormattedMessage(String key, Object[] args) {
        try {
            String string = RESOURCE_BUNDLE.getString(key);
            // Any failure here, whether a missing key or a malformed pattern, gives the same !key!
            // fallback rather than an exception.
            return MessageFormat.format(string, args);
        } catch (Exception e) {
            return '!' + key + '!';
        }
    }
}
