/*
 * Accepts any target path, existing or not, unless it is a directory.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import java.io.File;

public final class LocalTargetFileValidator implements LocalFileValidator {
    @Override
    public String validate(File file) {
        if (file.isDirectory()) {
            return "The selected file is a directory.";
        }
        return null;
    }
}
