/*
 * A checked exception that wraps the cause of a failed decryption together with a message.
 */
package org.alrania.util.crypto;

/**
 * Thrown when data cannot be decrypted, e.g. a wrong passphrase.
 */
public class StringDecrypterException extends Exception {

    private static final long serialVersionUID = 1L;

    public StringDecrypterException(String message, Throwable cause) {
        super(message, cause);
    }
}
