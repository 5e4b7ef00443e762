/*
 * Holds the interchange module's string resources, loaded once from a resource bundle, and looks
 * up a string by key.
 */
package org.alrania.integration.client.ui.interchange.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class InterchangeResources {

    /**
     * Loaded eagerly during class initialization, so any failure in loading surfaces the first
     * time the class is used.
     */
    public static final StringResources STRINGS = loadStrings();

    private static StringResources loadStrings() {
        return new ResourceLoader().loadStringsFromResourceBundle("org.alrania.integration.client.ui.interchange.resources.Strings");
    }


    public static String getString(String key) {
        return STRINGS.getString(key);
    }


    /**
     * Not instantiable.
     */
    private InterchangeResources() {}

}
