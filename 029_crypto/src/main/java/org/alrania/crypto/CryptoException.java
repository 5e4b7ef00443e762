/*
 * One checked type for every failed crypto step, carrying a message, an underlying cause or both;
 * the tests catch it for wrong passphrases and missing keys.
 */
package org.alrania.crypto;

/**
 * Thrown when an encryption, decryption, signing or verification step fails.
 */
public class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
