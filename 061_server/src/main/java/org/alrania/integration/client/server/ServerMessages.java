/*
 * Looks up localized strings for this package from a resource bundle loaded once, when the class
 * initializes, and falls back to the key wrapped in exclamation marks.
 */
package org.alrania.integration.client.server;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class ServerMessages {

    private static final String BUNDLE_NAME = "org.alrania.integration.client.server.ServerMessages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private ServerMessages() {
        throw new UnsupportedOperationException();
    }

    static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields, for example, "!Foo.Title!" instead of an exception.
            return '!' + key + '!';
        }
    }

    static String getFormattedMessage(String key, Object[] values) {
        try {
            String messageFormat = RESOURCE_BUNDLE.getString(key);
            // Any failure, including a malformed pattern, also yields the marked key.
            return MessageFormat.format(messageFormat, values);
         } catch (Exception e) {
            return '!' + key + '!';
        }
    }
}
