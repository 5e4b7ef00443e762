/*
 * Decryption contract working on whole ciphertext held in memory. getEncryptionKeyId reports which
 * key a message needs, and setVerificationKey sets the key used to establish the authentication
 * status on later calls.
 */
package org.alrania.crypto.pgp;

import java.io.IOException;

import org.alrania.crypto.CryptoException;

public interface Decryptor {

    DecryptionResult decrypt(
        byte[] cipherText,
        Key key,
        char[] keyPassphrase)
        throws IOException, CryptoException;

    Long getEncryptionKeyId(byte[] cipherText)
        throws IOException, CryptoException;

    void setVerificationKey(Key verificationKey);
}
