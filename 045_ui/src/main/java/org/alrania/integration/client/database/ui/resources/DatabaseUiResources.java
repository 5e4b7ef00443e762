/*
 * Loads this package's localized strings and icons once, when the class initializes, and exposes
 * them through static fields and helpers; formatMessage looks up a pattern by key and fills its
 * placeholders with MessageFormat.
 */
package org.alrania.integration.client.database.ui.resources;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.StringResources;

public final class DatabaseUiResources {

    /**
     * Used only by the static field initializers above the static block, which then sets it to
     * null, so any static field declared after that block must not use it.
     */
    private static ResourceLoader loader = new ResourceLoader();

    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle(
            "org.alrania.integration.client.database.ui.resources.Strings");

    public static final IconProvider ICONS = loader.loadIconsFromPropertiesFile(
            "org/alrania/integration/client/database/ui/resources/Icons.properties",
            "org.alrania.integration.client.database.ui.resources.icons");

    static {
        loader = null;
    }

    /**
     * This runs after the loader has been set to null, so it reads the icon from ICONS instead.
     */
    public static final Icon PRIMARY_KEY_ICON = ICONS.getIcon("PrimaryKey.16");

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    public static String formatMessage(String key, Object... args) {
        // For example, a pattern "Table {0}" with the argument "ORDERS" gives "Table ORDERS".
        return MessageFormat.format(getString(key), args);
    }

    private DatabaseUiResources() { /* Prevent instantiation */
    }
}
