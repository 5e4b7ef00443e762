/*
 * Reads text by key from the transformation resource bundle, and format fills MessageFormat
 * placeholders such as {0} with the given arguments in order.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;

final class Strings {

    static String get(final String key) {
        return TransformationResources.STRINGS.getString(key);
    }

    static String format(final String key, final Object... args) {
        String msg = get(key);
        return MessageFormat.format(msg, args);
    }

    private Strings() {}
}
