/*
 * Looks up localized strings for this package from the location resources, and can fill
 * MessageFormat placeholders in them.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;

final class Strings {

    static String get(String key) {
        return LocationResources.getString(key);
    }

    static String format(String key, Object... args) {
        // Argument substitution follows MessageFormat rules, so a pattern "{0} of {1}" with 1 and
        // 3 gives "1 of 3".
        return MessageFormat.format(get(key), args);
    }

    private Strings() {
    }
}
