/*
 * Looks up this package's localized text from LocationResources by key, and fills MessageFormat
 * placeholders such as {0} from the given arguments.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;

final class Strings {

    static String get(String propertyName) {
        return LocationResources.getString(propertyName);
    }

    static String format(String propertyName, Object... format) {
        return MessageFormat.format(get(propertyName), format);
    }

    private Strings() {
    }
}
