/*
 * Loads the core UI strings once from a resource bundle when the class initialises, and offers
 * plain lookup and MessageFormat formatting by id.
 */
package org.alrania.integration.client.ui.core.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class CoreResources
{
    private static ResourceLoader loader = new ResourceLoader();
    
    public static final StringResources STRINGS = loader
            .loadStringsFromResourceBundle("org.alrania.integration.client.ui.core.resources.Strings");
    
    private CoreResources()
    {
        throw new UnsupportedOperationException();
    }
    
    static
    {
        // Static initialisers run in textual order, so this runs after STRINGS is loaded. Moved
        // above STRINGS, it would leave the loader null when the bundle is loaded.
        loader = null;
    }
    
    public static String getString(final String id)
    {
        return STRINGS.getString(id);
    }
    
    public static String getFormattedMessage(final String id, final Object[] parameters)
    {
        return MessageFormat.format(getString(id), parameters);
    }
}
