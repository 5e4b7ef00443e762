/*
 * Gives static access to this package's string bundle, which is loaded once when the class
 * initialises.
 */
package org.alrania.integration.client.ui.entity.testhistory.resources;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.StringResources;

public final class TestHistoryResources {

    public static final StringResources STRINGS =
            new ResourceLoader().loadStringsFromResourceBundle(
                    "org.alrania.integration.client.ui.entity.testhistory.resources.Strings");

    public static String getString(String key) {
        return STRINGS.getString(key);
    }

    public static String format(String key, Object... arguments) {
        // Follows MessageFormat rules: a pattern "{0} runs" with argument 3 gives "3 runs", and
        // single quotes in the text act as quoting rather than being printed.
        return MessageFormat.format(getString(key), arguments);
    }

    public static MnemonicString getMnemonicString(String key) {
        return STRINGS.getMnemonicString(key);
    }

    private TestHistoryResources() {
    }
}
