/*
 * Looks up localized text for the page widgets by key in InterchangeResources.STRINGS. The private
 * constructor prevents instances.
 */
package org.alrania.integration.client.ui.interchange.entity.message.page;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;

final class Strings {

    static String get(String key) {
        return InterchangeResources.STRINGS.getString(key);
    }

    private Strings() {
    }
}
