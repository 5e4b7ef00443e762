package org.alrania.ui.resources;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.ui.IconProvider;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.PropertiesBasedIconProvider;
import org.alrania.ui.ResourceBundleStringResources;
import org.alrania.ui.StringResources;

/**
 * UI-related resources for this package. For icons, we provide a set of standard icons for
 * use in menus and dialogs. These are read from the resource bundle files in this package.
 *
 * @see IconProvider
 */
@SuppressWarnings("nls")
public final class UiResourceBundle
{
    /** Marker-based MnemonicStringFactory that interprets the character '&' as the mnemonic
     * marker. */
    public static final MnemonicStringFactory MNEMONIC_FACTORY =
        MnemonicStringFactory.newCharMarkerFactory('&');
    
    /**
     * Labels use '&' as the mnemonic marker, so bundle text is read through MNEMONIC_FACTORY.
     */
    private static final StringResources strings = new ResourceBundleStringResources(
        "org.alrania.ui.resources.Strings", MNEMONIC_FACTORY);
    
    /**
     * Stays null if the icon provider could not be built. Every icon getter then returns null
     * instead of throwing.
     */
    private static IconProvider icons;
    static {
        try {
            // A failure here is swallowed so that class loading still succeeds when the icon
            // properties cannot be read.
            icons = new PropertiesBasedIconProvider(
                    "org/alrania/ui/resources/Icons.properties",
                    "org.alrania.ui.icons");

        } catch (Exception e) {
            icons = null;
        }
    }
    
    /**
     * Get a string from the resource bundle.
     * @param id The ID of the string to get.
     * @return The string, if found, otherwise null.
     */
    public static String getString(String id) {
        return strings.getString(id);
    }

    /**
     * Get a formatted string from the resource bundle.
     * @param id The ID of the string to get.
     * @return The string, if found, otherwise null.
     */
    public static String getFormattedMessage(String id, Object[] args) {
        // Placeholders in the bundle text are filled from args by position. For example, "Delete
        // {0}?" with {"Orders"} gives "Delete Orders?".
        return MessageFormat.format(getString(id), args);
    }

    /**
     * Get an icon by ID or name from the resources.
     * @param id The ID of the icon to get, without the extension. That is, if the resource
     * is named org/alrania/ui/icons/Blah.png on disk, then you would pass in "Blah".
     * @return The icon, if found, otherwise <tt>null</tt>.
     */
    public static Icon getIcon(String id)
    {
        // Null both when the provider failed to load and when the provider has no icon for id.
        return icons != null ? icons.getIcon(id) : null;
    }

    /**
     * Null if icons failed to load or there is no "CloseX" icon.
     */
    public static Icon getCloseIcon16() {
        return getIcon("CloseX");
    }

    /** Icon for a popup menu option that will bring up a dialog, or expand the invoking
     * dialog to show more options. */
    public static Icon getExpandArrow16() {
        return getIcon("ExpandArrow");
    }

    /** Icon for a collapsed popup menu option that will collapse the invoking dialog to
     * show fewer options. */
    public static Icon getCollapseArrow16() {
        return getIcon("CollapseArrow");
    }
    
    /** Icon for a button that will open a popup menu. */
    public static Icon getOptionButtonArrow16() {
        return getIcon("OptionButtonArrow");
    }
    
    /** Private constructor. */
    private UiResourceBundle() { }
}
