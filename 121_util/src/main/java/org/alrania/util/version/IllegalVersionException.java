/*
 * Checked exception from BuildVersion parsing, so callers must handle text or numbers that are not
 * versions.
 */
package org.alrania.util.version;

/**
 * Thrown when a text or number does not describe a version.
 */
public class IllegalVersionException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalVersionException(String message) {
        super(message);
    }
}
