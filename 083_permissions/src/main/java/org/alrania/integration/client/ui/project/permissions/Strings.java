package org.alrania.integration.client.ui.project.permissions;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.project.permissions.resources.PermissionsUiResources;

final class Strings {

    static String get(String key) {
        return PermissionsUiResources.STRINGS.getString(key);
    }

    /**
     * Looks up the pattern by key, then fills its {0}, {1}… placeholders with args in order.
     */
    static String format(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }

    private Strings() {
        throw new UnsupportedOperationException();
    }
}
