/*
 * Installs the Bouncy Castle JCA provider at most once per JVM, checking by its registered name
 * first so that repeated calls add nothing; registerDefaultProvider is the entry point for PBE
 * code and only delegates.
 */
package org.alrania.crypto;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Registers the security providers that the crypto code relies on.
 */
public final class Providers {

    private Providers() {}

    /**
     * Registers the Bouncy Castle provider ("BC") unless it is already registered.
     */
    public static synchronized void registerBouncyCastle() {
        // Holding the class lock across the check and the add stops two threads from both seeing
        // the provider missing.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * Registers the provider that the application's PBE algorithms come from, which is Bouncy
     * Castle.
     */
    public static void registerDefaultProvider() {
        registerBouncyCastle();
    }
}
