/*
 * Loads one string bundle when the class initializes and offers lookups by key, where format fills
 * MessageFormat placeholders in the looked-up pattern.
 */
package org.alrania.integration.loadsource.client.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class LoadSourceResources
{
    private static ResourceLoader loader = new ResourceLoader();
    
    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle(
            "org.alrania.integration.loadsource.client.resources.Strings");
    
    /**
     * Static initializers run in textual order, so STRINGS is already loaded before the loader is
     * dropped.
     */
    static
    {
        loader = null;
    }
    
    public static String getString(String name)
    {
        return STRINGS.getString(name);
    }
    
    public static String format(String name, Object... args)
    {
        return MessageFormat.format(getString(name), args);
    }

    private LoadSourceResources()
    {
    }
}
