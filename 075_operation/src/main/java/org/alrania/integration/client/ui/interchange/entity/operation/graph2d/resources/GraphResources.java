/*
 * Loads the graph package's string bundle and icon set once when the class initializes, and
 * exposes success and failure icons in 16 and 24 sizes plus key lookup and MessageFormat
 * formatting.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.IconProvider;
import org.alrania.ui.StringResources;

public final class GraphResources {

    /**
     * Needed only while the static fields above the static block initialize; static initializers
     * run in textual order, so STRINGS and ICONS are built before the block clears it.
     */
    private static ResourceLoader loader = new ResourceLoader();

    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle("org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.Strings");

    public static final IconProvider ICONS =
            loader.loadIconsFromPropertiesFile(
            "org/alrania/integration/client/ui/interchange/entity/operation/graph2d/resources/icons.properties",
            "org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.icons");

    static {
        loader = null;
    }

    public static final Icon SUCCESS_16 = ClientIcons.getIcon("Operation.Success.16");
    public static final Icon SUCCESS_24 = ClientIcons.getIcon("Operation.Success.24");
    public static final Icon FAILURE_16 = ClientIcons.getIcon("Operation.Error.16");
    public static final Icon FAILURE_24 = ClientIcons.getIcon("Operation.Error.24");

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    /**
     * Fills numbered placeholders from args, e.g. a pattern "{0} of {1}" with args 3 and 5 gives
     * "3 of 5".
     */
    public static String format(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }

    private GraphResources() {}
}
