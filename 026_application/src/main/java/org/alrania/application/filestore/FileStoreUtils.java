package org.alrania.application.filestore;

import java.io.File;

final class FileStoreUtils {

    private FileStoreUtils() {
        // Blocks instantiation, including through reflection, of this static helper.
        throw new UnsupportedOperationException();
    }

    /**
     * Formats the given string to replace file separators to
     * the ones used by the platform (e.g., '\' on Windows).
     *
     * @param path original string
     * @return string with the appropriate file separators
     */
    static String formatPath(String path) {
        // java.io.File normalizes separators. For example, "a/b" becomes "a\b" on Windows.
        return new File(path).getPath();
    }
}
