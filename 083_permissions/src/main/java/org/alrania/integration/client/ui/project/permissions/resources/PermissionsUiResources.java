/*
 * Loads the permissions UI string bundle once, at class initialization, and exposes it as a shared
 * constant and through a key lookup.
 */
package org.alrania.integration.client.ui.project.permissions.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

/**
 * String resources for the project permissions UI.
 */
public final class PermissionsUiResources {

    /**
     * An exception thrown by loadStrings here would surface as a class initialization error on
     * first use.
     */
    public static final StringResources STRINGS = loadStrings();

    private static StringResources loadStrings() {
        ResourceLoader loader = new ResourceLoader();
        return loader.loadStringsFromResourceBundle(
                "org.alrania.integration.client.ui.project.permissions.resources.Strings"
        );
    }

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    /**
     * All access is static, so instances are blocked.
     */
    private PermissionsUiResources() { }

}
