/*
 * Looks up localized text for this package by key in the shared location resource strings.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;

final class Strings
{
    static String get(final String key)
    {
        return LocationResources.STRINGS.getString(key);
    }

    private Strings()
    {
        // prevent instantiation
    }
}
