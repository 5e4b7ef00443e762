/*
 * Rejects source files that are missing, are directories or have zero length, returning the first
 * message that applies.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import java.io.File;

public final class LocalSourceFileValidator implements LocalFileValidator {
    @Override
    public String validate(File file) {
        // Existence is checked first, since java.io.File reports a length of 0 for a missing file.
        if (!file.exists()) {
            return "The selected file does not exist.";
        }
        if (file.isDirectory()) {
            return "The selected file is a directory.";
        }
        if (file.length() == 0) {
            return "The selected file is empty.";
        }
        return null;
    }
}
