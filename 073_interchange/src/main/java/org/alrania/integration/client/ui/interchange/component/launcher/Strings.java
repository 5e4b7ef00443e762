/*
 * Thin static wrappers that look up launcher UI text in InterchangeResources.STRINGS, either
 * plain, with a mnemonic, or formatted with arguments.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;
import org.alrania.ui.MnemonicString;

final class Strings
{
    static String get(String key) {
        return InterchangeResources.STRINGS.getString(key);
    }

    static MnemonicString mnemonicString(String key) {
        return InterchangeResources.STRINGS.getMnemonicString(key);
    }

    static String format(String key, Object... args) {
        // The resource text is used as a MessageFormat pattern, so {0}, {1} and so on are filled
        // from args in order.
        String pattern = get(key);
        return MessageFormat.format(pattern, args);
    }

    private Strings() {}
}
