package com.alrania.integration.client.ui.interchange.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

/**
 * Common string resources for the interchange UI.
 */
public final class EnterpriseInterchangeResources {

    private static ResourceLoader loader = new ResourceLoader();

    /**
     * Static initializers run in text order, so this must stay above the block that nulls the
     * loader; moved below it, class loading would fail on a null loader.
     */
    public static final StringResources STRINGS = loader
            .loadStringsFromResourceBundle("com.alrania.integration.client.ui.interchange.resources.Strings");

    static {
        loader = null; // release the loader so it can be garbage collected.
    }

    public static String getString(final String key) {
        return STRINGS.getString(key);
    }

    public static String getFormattedMessage(final String key, final Object... args) {
        // Args fill {0}, {1} and so on in order; MessageFormat treats single quotes in the string
        // as escapes.
        return MessageFormat.format(getString(key), args);
    }

    public static MnemonicString getMnemonicString(final String key) {
        return ApplicationResources.MNEMONIC_FACTORY.fromString(getString(key));
    }

    /** Static helper class; not meant to be instantiated. */
    private EnterpriseInterchangeResources() {
    }
}
