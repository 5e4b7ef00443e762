/*
 * Looks up this package's texts by key in EntityResources.STRINGS.
 */
package org.alrania.integration.client.ui.entity.validation;

import org.alrania.integration.client.ui.entity.resources.EntityResources;

final class Strings {

    static String get(String key) {
        return EntityResources.STRINGS.getString(key);
    }

    private Strings() {
    	// Throws so that the holder cannot be instantiated, even through reflection.
    	throw new UnsupportedOperationException();
    }
}
