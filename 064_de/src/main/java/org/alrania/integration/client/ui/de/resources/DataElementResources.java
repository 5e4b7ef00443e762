/*
 * Loads this module's string bundle once, when the class is initialized, and serves lookups from
 * it by key.
 */
package org.alrania.integration.client.ui.de.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class DataElementResources {

    /**
     * Loaded eagerly during class initialization, so a failing load surfaces on first use of this
     * class.
     */
    public static final StringResources STRINGS = loadStrings();

    private DataElementResources() {
    }

    public static String getString(final String key) {
        return STRINGS.getString(key);

    }

    private static StringResources loadStrings() {
        return new ResourceLoader().loadStringsFromResourceBundle(
                "org.alrania.integration.client.ui.de.resources.Strings");
    }

}
