/*
 * Integrity outcome of a decrypted message; INTEGRITY_FAILED is reported when its protected bytes
 * were altered.
 */
package org.alrania.crypto.pgp;

/**
 * Whether a decrypted message's integrity (modification detection code) holds.
 */
public enum MessageIntegrity {

    /** The message carries no integrity protection. */
    NOT_VERIFIED,

    INTEGRITY_VERIFIED,

    INTEGRITY_FAILED
}
