/*
 * Looks up interchange resource strings by key and fills MessageFormat placeholders from the
 * arguments. The constructor throws, so the class is never instantiated.
 */
package org.alrania.integration.client.ui.interchange.deploy;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;

final class Strings {

    static String get(String key) {

        return InterchangeResources.STRINGS.getString(key);
    }

    static String format(String key, Object... args) {

        return MessageFormat.format(get(key), args);
    }

    private Strings() {

        throw new UnsupportedOperationException();
    }
}
