/*
 * Static, non-instantiable helpers that fetch plain and mnemonic strings for this wizard from its
 * resources by key.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import org.alrania.integration.client.ui.interchange.transformation.wizard.resources.TransWizResources;
import org.alrania.ui.MnemonicString;

final class Strings {

    static String get(String key) {
        return TransWizResources.getString(key);
    }

    static MnemonicString mnemonic(String key) {
        return TransWizResources.STRINGS.getMnemonicString(key);
    }

    private Strings() {
        // prevent instantiation
    }
}
