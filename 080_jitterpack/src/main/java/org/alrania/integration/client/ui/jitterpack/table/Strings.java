/*
 * Gives the table package short access to strings in the shared jitterpack resource bundle.
 */
package org.alrania.integration.client.ui.jitterpack.table;

import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;

final class Strings {

    static String get(String stringId) {
        return JitterpackResources.STRINGS.getString(stringId);
    }

    private Strings() {
    }
}
