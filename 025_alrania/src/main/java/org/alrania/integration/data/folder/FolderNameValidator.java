/*
 * Validates folder names by first applying the default integration name rules, which may throw on
 * their own, and then rejecting any name that begins with the reserved folder prefix.
 */
package org.alrania.integration.data.folder;

import org.alrania.integration.data.DefaultIntegrationNameValidator;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;

/**
 * The NameValidator that prevents creation of folders with name 
 * which is reserved.
 * 
 */
public final class FolderNameValidator implements NameValidator {
    private final NameValidator defaultValidator = new DefaultIntegrationNameValidator();

    public void validateName(String name) throws IllegalNameException {
        defaultValidator.validateName(name);
        // Lower-casing first makes the prefix check ignore case, so "ALRANIA CONNECT data" is
        // rejected too, while a name with the phrase later on, such as "My Alrania Connect",
        // passes.
        if (name.toLowerCase().startsWith("alrania connect")) {
            throw new IllegalNameException("\"Alrania Connect\" is a reserved folder name.");
        }
    }
}
