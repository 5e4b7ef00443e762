/*
 * Factory that hands out a new AesCipher for the chosen KeyGenerator key-derivation scheme.
 */
package org.alrania.crypto.aes;

public interface AesCipherProvider {

    AesCipher newCipher(KeyGenerator generator);
}
