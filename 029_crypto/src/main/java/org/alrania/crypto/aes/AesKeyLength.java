/*
 * The three AES key sizes, each carrying its length in bits for key derivation.
 */
package org.alrania.crypto.aes;

public enum AesKeyLength {

    KEY128(128),
    KEY192(192),
    KEY256(256);

    private final int bits;

    private AesKeyLength(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }
}
