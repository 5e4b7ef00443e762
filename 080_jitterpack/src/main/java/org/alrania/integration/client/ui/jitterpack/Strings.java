/*
 * Looks up texts in JitterpackResources.STRINGS and fills MessageFormat placeholders, with
 * shortcuts that insert the singular or plural pack name as the first argument and pick the import
 * or export encryption label by mode.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;

final class Strings {

    static String get(String key) {
        return JitterpackResources.STRINGS.getString(key);
    }

    static String format(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }

    static String getJitterPackString(String key) {
        return format(key, "Jitterpak");
    }

    static String getJitterPackInPluralString(String key) {
        return format(key, "Jitterpaks");
    }

    static String getEncryptionLabel(PackMode packingMode) {
        return packingMode == PackMode.IMPORT ? get("Security.Import.Encryption") : get("Security.Export.Encryption");
    }

    private Strings() {
    }
}
