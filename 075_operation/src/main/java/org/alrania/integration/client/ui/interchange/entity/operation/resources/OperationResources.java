/*
 * Loads the operation module's strings from a resource bundle once, when the class initialises,
 * and exposes them as a shared constant and a static lookup.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class OperationResources {

    public static final StringResources STRINGS = loadStrings();

    private static StringResources loadStrings() {
        return new ResourceLoader()
                .loadStringsFromResourceBundle("org.alrania.integration.client.ui.interchange.entity.operation.resources.Strings");
    }

    /**
     * Delegates to the shared STRINGS instance loaded at class initialisation.
     */
    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    private OperationResources() {
        // not constructable
    }

}
