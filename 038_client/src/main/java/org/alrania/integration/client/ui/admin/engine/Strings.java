/*
 * Looks up this package's UI text by key in the admin view string resources.
 */
package org.alrania.integration.client.ui.admin.engine;

import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

final class Strings {

    static String get(String key) {
        return AdminViewResources.STRINGS.getString(key);
    }

    private Strings() {}
}
