/*
 * Signature outcome of a decrypted message; AUTHENTICATION_FAILED also covers a signer absent from
 * the verification ring.
 */
package org.alrania.crypto.pgp;

/**
 * Whether a decrypted message's signature was checked, and how that went.
 */
public enum MessageAuthenticationStatus {

    /** The message was not signed, or no verification key was given. */
    NOT_SIGNED,

    AUTHENTICATION_VERIFIED,

    AUTHENTICATION_FAILED
}
