package org.alrania.ui.widget.table;

import org.alrania.ui.resources.UiResourceBundle;

/**
 * Access to locale strings for this package.
 *
 * See also {@link org.alrania.ui.resources.UiResourceBundle}.
 */
final class Strings {

    /**
     * Gets the string with the specified key.
     */
    static String get(String key) {
        // Keys are looked up in the shared UI bundle, so they must be defined there.
        return UiResourceBundle.getString(key);
    }

    /**
     * Private constructor to enforce non-instantiability.
     */
    private Strings() {
        // Throws so that even reflective instantiation fails.
        throw new UnsupportedOperationException();
    }
}
