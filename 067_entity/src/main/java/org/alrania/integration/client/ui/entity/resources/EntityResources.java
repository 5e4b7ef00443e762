/*
 * Loads the entity UI string bundle once, during class initialization, and offers lookups by key
 * of plain, MessageFormat-formatted and mnemonic strings.
 */
package org.alrania.integration.client.ui.entity.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

public final class EntityResources {

    public static final StringResources STRINGS = loadStrings();

    private static StringResources loadStrings() {
        return new ResourceLoader()
                .loadStringsFromResourceBundle("org.alrania.integration.client.ui.entity.resources.Strings");
    }

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    /**
     * Fills the looked-up pattern's placeholders in order: a pattern "{0} of {1}" with args 2 and
     * 5 gives "2 of 5".
     */
    public static String format(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }

    public static MnemonicString getMnemonicString(String key) {
        return STRINGS.getMnemonicString(key);
    }

    private EntityResources() {}
}
