/*
 * Looks up interchange resource strings by ID.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;

final class Strings {

    static String get(String id) {
        return InterchangeResources.getString(id);
    }

    private Strings() {
        // Do not instantiate
    }

}
