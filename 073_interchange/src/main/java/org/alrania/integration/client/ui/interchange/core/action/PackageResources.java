package org.alrania.integration.client.ui.interchange.core.action;

import java.util.ResourceBundle;

/**
 * Reads localized strings from the package's resource bundle.
 *
 * <p>Resources of a UI class are held in an inner class named after it.
 */
final class PackageResources {

    /**
     * The bundle is loaded when the class is initialized. A missing bundle or key throws
     * MissingResourceException.
     */
    private static final ResourceBundle STRINGS = ResourceBundle.getBundle("org.alrania.integration.client.ui"
            + ".interchange.core.action.resources.Strings");

    static class DeleteConfirmer {

        /**
         * These constants are resolved when DeleteConfirmer is first initialized.
         */
        static final String TITLE = getString("DeleteConfirmer.Title");

        static final String MESSAGE = getString("DeleteConfirmer.Message");
    }

    private static String getString(final String key) {
        return STRINGS.getString(key);
    }
}
