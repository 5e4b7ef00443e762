/*
 * Looks up user-visible text for the FTP location widgets by key in the shared location resources.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;

final class Strings {

    static String get(String key) {
        return LocationResources.STRINGS.getString(key);
    }

    private Strings() {
    }
}
