/*
 * Reads admin texts from a resource bundle that is loaded once, when the class initializes. A
 * missing key returns the key wrapped in exclamation marks instead of throwing, e.g. key X gives
 * "!X!".
 */
package org.alrania.integration.client.admin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class AdminMessages {
    private static final String BUNDLE_NAME =
        "org.alrania.integration.client.admin.AdminMessages";

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Throws even if called reflectively, so the class stays a pure static holder.
     */
    private AdminMessages() {
        throw new UnsupportedOperationException();
    }

    static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
