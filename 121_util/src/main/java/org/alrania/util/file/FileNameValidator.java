package org.alrania.util.file;

import org.alrania.util.name.IllegalNameException;

/**
 * Checks whether a string can be used as a file name.
 */
public interface FileNameValidator {

    /**
     * @throws IllegalNameException with a message telling why the name is not valid
     */
    void validate(String name) throws IllegalNameException;
}
