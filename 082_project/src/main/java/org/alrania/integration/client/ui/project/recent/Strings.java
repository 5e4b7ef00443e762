/*
 * Looks up this package's text in ProjectUiResources.STRINGS. format fills placeholders such as
 * {0} in the looked-up pattern through MessageFormat.
 */
package org.alrania.integration.client.ui.project.recent;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.project.resources.ProjectUiResources;

final class Strings {

    static String get(final String key) {
        return ProjectUiResources.STRINGS.getString(key);
    }

    static String format(final String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }

    private Strings() {
    }

}
