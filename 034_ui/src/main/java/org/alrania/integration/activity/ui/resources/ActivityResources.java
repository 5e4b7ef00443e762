package org.alrania.integration.activity.ui.resources;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.StringResources;

public final class ActivityResources {

    /**
     * Static initializers run in text order. The loader is therefore set before STRINGS and ICONS
     * are built, and the static block clears it afterwards. Nothing uses it after that.
     */
    private static ResourceLoader loader = new ResourceLoader();

    public static final StringResources STRINGS =
        loader.loadStringsFromResourceBundle(
            "org.alrania.integration.activity.ui.resources.Strings");

    public static final IconProvider ICONS =
        loader.loadIconsFromResourceBundle(
            "org.alrania.integration.activity.ui.resources.Icons");

    static {
        loader = null;
    }

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    public static Icon getIcon(String key) {
        return ICONS.getIcon(key);
    }

    private ActivityResources() {
        // Throwing here blocks instantiation, even through reflection.
        throw new UnsupportedOperationException();
    }
}
