/*
 * A checked exception that wraps the cause of a failed encryption with a message.
 */
package org.alrania.util.crypto;

/**
 * Thrown when a string cannot be encrypted.
 */
public class StringEncryptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public StringEncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
