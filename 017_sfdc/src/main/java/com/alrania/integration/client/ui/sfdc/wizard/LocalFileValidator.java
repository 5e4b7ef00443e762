/*
 * Checks a chosen file, returning an error message, or null to accept.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import java.io.File;

public interface LocalFileValidator {
    String validate(File file);

    /**
     * Accepts every file, null included.
     */
    public final static LocalFileValidator OK = new LocalFileValidator() {
        @Override
        public String validate(File file) {
            return null;
        }
    };
}
