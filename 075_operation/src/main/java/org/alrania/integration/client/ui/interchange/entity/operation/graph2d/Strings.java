/*
 * Looks up localized text for this package from GraphResources.STRINGS, and format fills {0}-style
 * placeholders through MessageFormat. The class cannot be instantiated.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;

final class Strings {

    static String get(String key) {
        return GraphResources.STRINGS.getString(key);
    }

    static String format(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }

    private Strings() {
        throw new UnsupportedOperationException();
    }

}
