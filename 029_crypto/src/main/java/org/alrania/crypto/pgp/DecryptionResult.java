/*
 * Read-only outcome of one decryption: the clear bytes, the message name, the integrity and the
 * authentication status.
 */
package org.alrania.crypto.pgp;

public interface DecryptionResult {

    byte[] message();

    String messageName();

    MessageIntegrity messageIntegrity();

    MessageAuthenticationStatus authenticationStatus();
}
