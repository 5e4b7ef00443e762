/*
 * Static lookup of this package's text by key from EntityResources.STRINGS; the throwing
 * constructor blocks instantiation.
 */
package org.alrania.integration.client.ui.entity.selector.combo;

import org.alrania.integration.client.ui.entity.resources.EntityResources;

final class Strings {

    static String get(final String id) {
        return EntityResources.STRINGS.getString(id);
    }

    private Strings() {
        throw new UnsupportedOperationException();
    }
}
