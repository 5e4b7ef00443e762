/*
 * Looks up texts for web service call validation in a resource bundle that is loaded once, when
 * the class initializes. Any key that cannot be resolved comes back as the key wrapped in
 * exclamation marks, for example "!Foo!", rather than throwing an exception.
 */
package org.alrania.integration.data.entity.webservicecall;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class WebServiceCallMessages  {

    private static final String BUNDLE_NAME =
            "org.alrania.integration.data.entity.webservicecall.WebServiceCallMessages";
    /**
     * If the bundle cannot be found, getBundle throws MissingResourceException here, which makes
     * class initialization fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private WebServiceCallMessages () {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the string for the given key.
     * @param key  The key
     * @return The string for the given key
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            return getMissingResourceString(key);
        }
    }

    public static String getFormattedMessage(String key, Object[] values) {
        try {
            return MessageFormat.format(RESOURCE_BUNDLE.getString(key), values);
        }
        catch (MissingResourceException e) {
            return getMissingResourceString(key);
        }
        catch (IllegalArgumentException e) {
            return getMissingResourceString(key);
        }
    }

    private static String getMissingResourceString(String key) {
        return '!' + key + '!';
    }
}
