/*
 * Looks up download messages by key in the file-transfer resource bundle, filling any placeholders
 * through MessageFormat.
 */
package org.alrania.integration.filetransfer.client.download;

import java.text.MessageFormat;

import org.alrania.integration.filetransfer.client.resources.FileTransferResources;

final class Strings {

    static String get(String key) {
        return FileTransferResources.STRINGS.getString(key);
    }

    static String format(String key, Object... args) {
        return MessageFormat.format(get(key), args);
    }

    private Strings() { }
}
