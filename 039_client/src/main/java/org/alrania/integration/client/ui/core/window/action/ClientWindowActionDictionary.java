/*
 * Holds the shared action dictionary used by the client window actions. It is built from this
 * package's Strings and Icons resource bundles, the application's mnemonic factory and the window
 * action dictionary.
 */
package org.alrania.integration.client.ui.core.window.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.action.WindowActionDictionary;

public final class ClientWindowActionDictionary {

    private static final String STRINGS =
        "org.alrania.integration.client.ui.core.window.action.resources.Strings";
    private static final String ICONS =
        "org.alrania.integration.client.ui.core.window.action.resources.Icons";
    /**
     * Action ids such as action.core.Login are the keys looked up in this dictionary.
     */
    public static final ActionDictionary DICTIONARY =
        NewResourceBasedActionDictionary.newDictionary(
            STRINGS, ApplicationResources.MNEMONIC_FACTORY,
            ICONS,
            WindowActionDictionary.DICTIONARY);

    private ClientWindowActionDictionary() {
        // not instantiable
    }
}
