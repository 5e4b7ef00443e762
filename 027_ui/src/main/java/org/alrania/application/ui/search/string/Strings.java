/*
 * Static lookups of localized plain and mnemonic strings from the shared application resources;
 * the private constructor throws so the class is never instantiated.
 */
package org.alrania.application.ui.search.string;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.MnemonicString;

final class Strings {

    static String get(String key) {
        return ApplicationResources.STRINGS.getString(key);
    }

    static MnemonicString mnemonic(String key) {
        return ApplicationResources.STRINGS.getMnemonicString(key);
    }

    private Strings() {
        throw new UnsupportedOperationException();
    }

}
