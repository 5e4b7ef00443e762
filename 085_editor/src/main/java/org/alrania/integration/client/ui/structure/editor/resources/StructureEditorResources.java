package org.alrania.integration.client.ui.structure.editor.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.StringResources;

/**
 * Provides access to string resources and icons
 *  used by the structure editor.
 */
public final class StructureEditorResources {
    /**
     * Only needed while the class initializes; the static block below drops it once STRINGS and
     * ICONS have been loaded.
     */
    private static ResourceLoader loader = new ResourceLoader();
    
    public static final StringResources STRINGS =
        loader.loadStringsFromResourceBundle(
            "org.alrania.integration.client.ui.structure.editor.resources.Strings");

    public static final IconProvider ICONS =
        loader.loadIconsFromPropertiesFile(
            "org/alrania/integration/client/ui/structure/editor/resources/Icons.properties",
            "org.alrania.integration.client.ui.structure.editor.resources.icons");

    static {
        // Static initializers run in source order, so this runs after both loads. Moving it above
        // them would make those calls hit a null loader.
        loader = null;
    }
    
    private StructureEditorResources() {
        // prevents instantiation
    }
    
    /**
     * Convenience method.
     * Same as calling STRINGS.getString()
     */
    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    /**
     * Convenience method.
     * Same as calling getString() and using MessageFormat.format().
     */
    public static String formatString(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
