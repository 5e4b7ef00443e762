package org.alrania.integration.client.ui.script.resources;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.StringResources;

/**
 * Provides access to string and icon resources used by the script UI.
 */
public final class ScriptResources {

    /**
     * Provides access to the UI string resources.
     */
    public static final StringResources STRINGS = loadStrings();

    /**
     * Provides access to the UI icon resources.
     */
    public static final IconProvider ICONS = loadIcons();

    /**
     * Returns a string resource given its ID.
     *
     * @param key  string ID
     * @return     associated string resource
     */
    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    /**
     * Returns an icon resource given its ID.
     *
     * @param key  icon ID
     * @return     associated icon resource
     */
    public static Icon getIcon(String key) {
        return ICONS.getIcon(key);
    }

    /**
     * Runs during class initialization because STRINGS is a static final field, so a failure here
     * leaves the whole class unusable.
     */
    private static StringResources loadStrings() {
        return new ResourceLoader().loadStringsFromResourceBundle(
            "org.alrania.integration.client.ui.script.resources.Strings");
    }

    /**
     * Runs after loadStrings, following field declaration order.
     */
    private static IconProvider loadIcons() {
        return new ResourceLoader().loadIconsFromPropertiesFile(
            "org/alrania/integration/client/ui/script/resources/Icons.properties",
            "org.alrania.integration.client.ui.script.resources.icons");
    }

    /**
     * Not instantiable; all access goes through the static members.
     */
    private ScriptResources() {
    }
}
