/*
 * Loads the plugin UI's string bundle once, at class initialization, and provides lookup by key
 * plus MessageFormat substitution.
 */
package org.alrania.integration.client.plugin.ui.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class PluginUiResources {

    public static final StringResources STRINGS = loadStrings();

    private static StringResources loadStrings() {
        return new ResourceLoader()
                .loadStringsFromResourceBundle("org.alrania.integration.client.plugin.ui.resources.Strings");
    }

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    /**
     * The looked-up text is the MessageFormat pattern, so {0}, {1} are replaced by the arguments
     * in order.
     */
    public static String format(String key, Object... objects) {
        return MessageFormat.format(getString(key), objects);
    }

    private PluginUiResources() {}
}
