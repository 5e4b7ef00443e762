/*
 * Exposes the wizard's localized strings through static lookups on a single StringResources,
 * loaded once from the named resource bundle when the class initializes.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

/**
 * Utility class for accessing string resources for the transformation wizard.
 *
 */
public final class TransWizResources {

    public static final StringResources STRINGS = new ResourceLoader().loadStringsFromResourceBundle(
            "org.alrania.integration.client.ui.interchange.transformation.wizard.resources.Strings");

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    public static MnemonicString getMnemonicString(String key) {
        return STRINGS.getMnemonicString(key);
    }

    /**
     * Throwing here blocks instantiation even through reflection; the class has only static
     * members.
     */
    private TransWizResources() {
        throw new UnsupportedOperationException();
    }
}
