/*
 * Static helpers that read texts by key from the structure editor's resource bundle and fill
 * MessageFormat placeholders such as {0} with the given arguments.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;

final class Strings {

    static String get(String key) {
        return StructureEditorResources.STRINGS.getString(key);
    }

    static String format(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }

    private Strings() {}

}
