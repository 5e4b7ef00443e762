package org.alrania.util.name;

/**
 * Checks that a name is allowed.
 */
public interface NameValidator {

    /**
     * @throws IllegalNameException if the name is not allowed; its message tells the user why
     */
    void validateName(String name) throws IllegalNameException;
}
