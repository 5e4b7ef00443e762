/*
 * Reads page text by key from the interchange resource bundle; format fills the text's
 * MessageFormat placeholders with the given arguments.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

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
