/*
 * Singleton provider that maps each KeyGenerator constant to the matching BouncyCastle-backed
 * cipher subclass; the private constructor registers BouncyCastle once, when the class initializes
 * INSTANCE.
 */
package org.alrania.crypto.aes.bc;

import org.alrania.crypto.Providers;
import org.alrania.crypto.aes.AesCipher;
import org.alrania.crypto.aes.AesCipherProvider;
import org.alrania.crypto.aes.KeyGenerator;

public final class BouncyCastleAesProvider implements AesCipherProvider {

    private static final AesCipherProvider INSTANCE =
        new BouncyCastleAesProvider();

    public static AesCipherProvider getInstance() {
        return INSTANCE;
    }

    private BouncyCastleAesProvider() {
        Providers.registerBouncyCastle();
    }

    @Override
    public AesCipher newCipher(KeyGenerator generator) {
        // Each call returns a new cipher with default settings; a null generator throws
        // NullPointerException at the switch.
        switch (generator) {
        case PKCS5S2:
            return new PKCS5S2AesCipher();
        case OPEN_SSL:
            return new OpenSslAesCipher();
        default:
            throw new RuntimeException(
                "Unexpected KeyGenerator type: " + generator);
        }
    }
}
