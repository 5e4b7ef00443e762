/*
 * Package-private shortcut that looks up one key in the admin string bundle held by
 * AdminViewResources.
 */
package org.alrania.integration.client.ui.admin.util;

import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

final class Strings
{
    static String get(String key) {
        return AdminViewResources.STRINGS.getString(key);
    }

    private Strings() {
    }
}
