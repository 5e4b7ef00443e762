/*
 * Looks up UI text by key in the shared server-UI resource bundle; format fills MessageFormat
 * placeholders such as {0} with the given arguments.
 */
package org.alrania.integration.client.server.ui.user.profile;

import java.text.MessageFormat;

import org.alrania.integration.client.server.ui.resources.ServerUiResources;

final class Strings {

    static String get(String key) {
        return ServerUiResources.STRINGS.getString(key);
    }

    static String format(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }

    private Strings() {
        throw new UnsupportedOperationException();
    }
}
