/*
 * A checked exception that wraps the cause of a failed cryptographer setup together with a
 * message.
 */
package org.alrania.util.crypto;

/**
 * Thrown when the cryptographer cannot be set up, e.g. an unknown algorithm.
 */
public class StringCryptographerException extends Exception {

    private static final long serialVersionUID = 1L;

    public StringCryptographerException(String message, Throwable cause) {
        super(message, cause);
    }
}
