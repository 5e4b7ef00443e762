/*
 * Holds the application's string bundle and icon set as static constants, loaded once when the
 * class initializes, and serves static lookups by key over them. Strings can also be returned
 * parsed for an '&' mnemonic marker, or filled in through MessageFormat.
 */
package org.alrania.application.ui.resources;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.ui.IconProvider;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.StringResources;

public final class ApplicationResources {

    private static ResourceLoader loader = new ResourceLoader();

    public static final StringResources STRINGS = loader.loadStringsFromResourceBundle("org.alrania.application.ui.resources.Strings");
    public static final IconProvider ICONS = loader.loadIconsFromPropertiesFile("org/alrania/application/ui/resources/Icons.properties", "org.alrania.application.ui.resources.icons");

    static {
        // Static initializers run in textual order, so the loader is dropped only after both
        // constants above have used it.
        loader = null;
    }

    public static final MnemonicStringFactory MNEMONIC_FACTORY = MnemonicStringFactory.newCharMarkerFactory('&');

    public static MnemonicString getMnemonicString(final String key) {
        return MNEMONIC_FACTORY.fromString(STRINGS.getString(key));
    }

    public static String getString(final String key) {
        return STRINGS.getString(key);
    }

    public static Icon getIcon(final String key) {
        return ICONS.getIcon(key);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String format(final String key, final Object...args) {
        // Arguments fill numbered placeholders, so a string "{0} of {1}" with arguments 2 and 5
        // gives "2 of 5".
        return MessageFormat.format(STRINGS.getString(key), args);
    }

    private ApplicationResources() {
        // Disabled.
    }

}
