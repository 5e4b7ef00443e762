package com.alrania.integration.client.ui.project.download.resources;

import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.IconProvider;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

/**
 * Utility class to retrieve string and icon resources used for the download
 * project UI.
 */
public final class ProjectDownloadResources
{
    // Temporary loader used during initialization.
    private static ResourceLoader loader = new ResourceLoader();

    /**
     * Depends on loader being initialized above, so this field must stay below the loader
     * declaration.
     */
    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle(
            "com.alrania.integration.client.ui.project.download.resources.Strings");

    public static final IconProvider ICONS = loader.loadIconsFromPropertiesFile(
            "com/alrania/integration/client/ui/project/download/resources/Icons.properties",
            "com.alrania.integration.client.ui.project.download.resources.icons");

    /**
     * Static initializers run in textual order, so this block must stay after STRINGS and ICONS;
     * placed earlier, it would null the loader before they use it and class loading would fail
     * with a NullPointerException.
     */
    static
    {
        // Set temporary loader to null to free up the reference.
        loader = null;
    }

    /**
     * Retrieves the string identified by key using the string resources for
     * the download project UI.
     *
     * @param key
     *            key identifying the string
     * @return string matching the specified key
     */
    public static String getString(String key)
    {
        return STRINGS.getString(key);
    }

    /**
     * Retrieves the icon identified by key using the icon provider for the
     * download project UI.
     *
     * @param key
     *            key identifying the icon
     * @return icon matching the specified key
     */
    public static Icon getIcon(String key)
    {
        return ICONS.getIcon(key);
    }

    /**
     * Formats the message identified by key using the specified values.
     *
     * @param key
     *            key identifying the message
     * @param values
     *            values to use when formatting the string
     * @return the formatted message
     */
    public static String getFormattedMessage(String key, Object... values)
    {
        // MessageFormat treats single quotes in the pattern as escapes, so a literal apostrophe in
        // the resource must be written twice. For example, the pattern "{0} files" with the value
        // 3 gives "3 files".
        return MessageFormat.format(getString(key), values);
    }

    /**
     * Retrieves the mnemonic string identified by key.
     *
     * @param key
     *            key identifying the mnemonic string
     * @return mnemonic string matching the specified key
     */
    public static MnemonicString getMnemonicString(String key)
    {
        return ApplicationResources.MNEMONIC_FACTORY.fromString(getString(key));
    }

    /**
     * Retrieves the key stroke identified by key.
     *
     * @param key
     *            key identifying the key stroke
     * @return key stroke matching the specified key, or <code>null</code> if
     *         there is no string resource for the key
     */
    public static KeyStroke getKeyStroke(String key)
    {
        // KeyStroke.getKeyStroke also returns null when the stored text cannot be parsed, so
        // callers get null for a malformed entry as well as for a missing key.
        return STRINGS.contains(key) ? KeyStroke.getKeyStroke(getString(key)) : null;
    }

    private ProjectDownloadResources()
    {
        // Private constructor to prevent instantiation.
    }
}
