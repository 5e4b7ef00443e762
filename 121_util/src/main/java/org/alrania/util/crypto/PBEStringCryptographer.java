package org.alrania.util.crypto;

/**
 * Encrypts and decrypts strings with password-based encryption (PBE).
 */
public interface PBEStringCryptographer {

    /**
     * Sets the PBE algorithm, e.g. "PBEWithMD5AndDES". Call before {@link #setPassphrase}.
     */
    void setAlgorithm(String algorithm);

    /**
     * Sets the passphrase and prepares the ciphers; required before encrypting or decrypting.
     */
    void setPassphrase(String passphrase) throws StringCryptographerException;

    /**
     * Encrypts the UTF-8 bytes of the string.
     */
    byte[] encrypt(String string) throws StringEncryptionException;

    /**
     * Decrypts data made by {@link #encrypt} with the same salt, algorithm and passphrase.
     */
    String decrypt(byte[] encryptedData) throws StringDecrypterException;
}
