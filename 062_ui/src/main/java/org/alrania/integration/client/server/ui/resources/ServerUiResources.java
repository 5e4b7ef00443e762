/*
 * Loads the server UI string bundle once into a shared static and offers lookup by key, plus
 * lookup followed by MessageFormat formatting with the given arguments.
 */
package org.alrania.integration.client.server.ui.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class ServerUiResources {

    public static final StringResources STRINGS = new ResourceLoader().loadStringsFromResourceBundle(
            "org.alrania.integration.client.server.ui.resources.Strings");

    public static String getString(final String key) {
        return STRINGS.getString(key);
    }

    public static String getFormattedMessage(final String key, final Object... args) {
        // The looked-up string is the pattern, so placeholders such as {0} are filled from args in
        // order.
        return MessageFormat.format(getString(key), args);
    }

    private ServerUiResources() {
    }
}
