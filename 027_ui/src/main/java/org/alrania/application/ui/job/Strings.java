/*
 * Package-private lookup for application resource strings that fills MessageFormat placeholders
 * such as {0} with the given arguments; it cannot be instantiated.
 */
package org.alrania.application.ui.job;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;

final class Strings {

    private Strings() {
        throw new UnsupportedOperationException();
    }
    
    static String get(String key) {
        return ApplicationResources.STRINGS.getString(key);
    }
    
    static String format(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }
}
