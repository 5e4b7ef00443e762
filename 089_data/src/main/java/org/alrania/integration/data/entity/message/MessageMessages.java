/*
 * Serves user text for the Message validation from a resource bundle that is loaded once, when the
 * class is initialised.
 */
package org.alrania.integration.data.entity.message;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * User text contained in class Message and its labels.
 */
public final class MessageMessages {

    private static final String BUNDLE_NAME = "org.alrania.integration.data.entity.message.MessageMessages";
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // An unknown key does not throw; it comes back as the key between exclamation marks,
            // so "X" gives "!X!" and the gap shows in the UI.
            return '!' + key + '!';
        }
    }

    private MessageMessages() {}
}
