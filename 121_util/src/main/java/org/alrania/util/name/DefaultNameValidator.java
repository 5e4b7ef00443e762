/*
 * Rejects null, empty and whitespace-only names. Anything else passes unchanged: " a " is valid
 * and is not trimmed.
 */
package org.alrania.util.name;

/**
 * The validator used when no other is registered: it allows any name that is not empty or blank.
 */
public final class DefaultNameValidator implements NameValidator {

    @Override
    public void validateName(final String name) throws IllegalNameException {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalNameException("The name cannot be empty.");
        }
    }
}
