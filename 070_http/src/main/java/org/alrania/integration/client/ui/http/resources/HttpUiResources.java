/*
 * Loads a string bundle once, when the class initializes, and serves lookups from it by id.
 */
package org.alrania.integration.client.ui.http.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

/**
 * UI resources for package <code>org.alrania.integration.client.ui.http</code>
 * and subpackages.
 */
public final class HttpUiResources
{
    /**
     * Must stay above STRINGS, because static initializers run in textual order.
     */
    private static ResourceLoader loader =
        new ResourceLoader();

    public static final StringResources STRINGS =
        loader.loadStringsFromResourceBundle(
            "org.alrania.integration.client.ui.http.resources.Strings");

    public static String getString(String id)
    {
        return STRINGS.getString(id);
    }

    static
    {
        // Runs after STRINGS is loaded, so the loader is no longer needed.
        loader = null;
    }

    private HttpUiResources()
    {
    }
}
