package org.alrania.integration.client.ui.interchange.entity.target.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

/**
 * Target resource manager.
 */
public final class TargetResources {

    /**
     * All resource Strings loaded from the '.properties' file.
     */
    public static final StringResources STRINGS = loadStrings();

    /**
     * Helper method to get Strings quickly.
     * 
     * @param key key for lookup
     * @return localized String for the provided key
     */
    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    /**
     * Static-only holder; not meant to be instantiated.
     */
    private TargetResources() {
    }

    /**
     * Runs once, while STRINGS is initialised with the class. The base name must match the
     * properties bundle in this package.
     */
    private static StringResources loadStrings() {
        ResourceLoader loader = new ResourceLoader();

        return loader
            .loadStringsFromResourceBundle("org.alrania.integration.client.ui.interchange.entity.target.resources.Strings");
    }
}
