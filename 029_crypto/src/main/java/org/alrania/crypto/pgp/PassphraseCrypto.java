/*
 * Encrypts and decrypts byte arrays with a passphrase alone; decrypt takes no algorithm, so the
 * cipher chosen for encryption is recovered from the cipher text.
 */
package org.alrania.crypto.pgp;

import java.io.IOException;

import org.alrania.crypto.CryptoException;

/**
 * PGP symmetric (passphrase based) encryption and decryption.
 */
public interface PassphraseCrypto {

    byte[] encrypt(byte[] plainText, char[] passphrase, SymmetricKeyAlgorithm algorithm)
        throws IOException, CryptoException;

    byte[] decrypt(byte[] cipherText, char[] passphrase)
        throws IOException, CryptoException;
}
