/*
 * Cipher choices for passphrase encryption; SymmetricKeyAlgorithmMap turns each one into a Bouncy
 * Castle tag.
 */
package org.alrania.crypto.pgp;

/**
 * The symmetric ciphers that passphrase based PGP encryption can use.
 */
public enum SymmetricKeyAlgorithm {
    TRIPLE_DES,
    CAST5,
    BLOWFISH,
    AES_128,
    AES_192,
    AES_256,
    TWOFISH
}
