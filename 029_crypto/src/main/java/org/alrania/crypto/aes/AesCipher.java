/*
 * Declares a password-based AES cipher that encrypts and decrypts either whole files or byte
 * arrays, configured through setters for key length, passphrase, iteration count and salt before
 * use.
 */
package org.alrania.crypto.aes;

import java.io.File;
import java.io.IOException;

import org.alrania.crypto.CryptoException;

public interface AesCipher {

    /**
     * Block size in bits; implementations also pass it as the length of the derived IV.
     */
    public static final int BLOCK_SIZE = 128;

    void encrypt(File inputFile, File outputFile)
        throws IOException, CryptoException;

    byte[] encrypt(byte[] clearText)
        throws IOException, CryptoException;

    void decrypt(File inputFile, File outputFile)
        throws IOException, CryptoException;

    byte[] decrypt(byte[] cipherText)
        throws IOException, CryptoException;

    void setKeyLength(AesKeyLength keyLength);

    void setPassphrase(char[] passphrase);

    void setIterationCount(int iterationCount);

    void setSalt(byte[] salt);
}
