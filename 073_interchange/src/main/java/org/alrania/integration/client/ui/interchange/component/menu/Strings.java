/*
 * Looks up menu UI text by key in InterchangeResources.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;

final class Strings
{
    static String get(String key) {
        return InterchangeResources.getString(key);
    }

    private Strings() {}
}
