/*
 * Exposes the admin string and icon resource bundles as two static providers built once at class
 * initialization, with get helpers that look up a single key. A temporary loader builds both and
 * is then dropped.
 */
package org.alrania.integration.client.ui.admin.resources;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.StringResources;

public final class AdminViewResources
{
    /**
     * Not final so the static block below can clear it once both bundles are loaded.
     */
    private static ResourceLoader loader = new ResourceLoader();

    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle(
            "org.alrania.integration.client.ui.admin.resources.Strings");
    public static final IconProvider ICONS = loader.loadIconsFromResourceBundle(
            "org.alrania.integration.client.ui.admin.resources.Icons");

    static {
        // Static initializers run in textual order, so this runs after STRINGS and ICONS are
        // built; moving the block above them would make both dereference null.
        loader = null;
    }

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    public static Icon getIcon(String key) {
        return ICONS.getIcon(key);
    }

    private AdminViewResources() {
    }
}
