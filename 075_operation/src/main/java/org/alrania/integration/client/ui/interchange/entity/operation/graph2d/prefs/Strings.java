/*
 * Looks up localized text for this package by key in the graph resource string bundle.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;

final class Strings {

    static String get(String key) {
        return GraphResources.STRINGS.getString(key);
    }

    private Strings() {}
}
