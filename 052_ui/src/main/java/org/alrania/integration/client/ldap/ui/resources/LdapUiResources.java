/*
 * Loads the LDAP UI string bundle once, during class initialization, and serves lookups either as
 * plain strings or with MessageFormat parameters filled in.
 */
package org.alrania.integration.client.ldap.ui.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class LdapUiResources
{
    private static ResourceLoader loader = new ResourceLoader();

    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle(
        "org.alrania.integration.client.ldap.ui.resources.Strings");

    /**
     * Static initializers run in textual order, so this runs only after STRINGS is loaded and then
     * releases the loader.
     */
    static
    {
        loader = null;
    }

    public static String getString( final String key )
    {
        return STRINGS.getString( key );
    }

    public static String getFormattedMessage( final String key, final Object[] parameters )
    {
        // For example, a pattern "Found {0} users" with parameters {5} yields "Found 5 users".
        return MessageFormat.format( getString( key ), parameters );
    }

    private LdapUiResources()
    {
    }
}
