/*
 * Result of decrypting a file; signature status and integrity are reported apart, so a tampered
 * message and an unknown signer can be told apart.
 */
package org.alrania.crypto.pgp;

import java.io.File;

/**
 * The outcome of decrypting a file: where the clear text went, and whether the signature and
 * integrity hold.
 */
public interface FileDecryptionResult {

    File decryptedFile();

    MessageIntegrity messageIntegrity();

    MessageAuthenticationStatus authenticationStatus();
}
