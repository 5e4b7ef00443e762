/*
 * Cipher using BouncyCastle's OpenSSL-style key derivation, with the iteration count pinned to
 * one.
 */
package org.alrania.crypto.aes.bc;

import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.OpenSSLPBEParametersGenerator;

final class OpenSslAesCipher extends AbstractAesCipher {

    @Override
    public void setIterationCount(int iterationCount) {
        // The argument is ignored, so every instance keeps a count of 1, the same as the
        // constructor default.
        super.setIterationCount(1);
    }

    @Override
    protected PBEParametersGenerator createPBEParametersGenerator() {
        return new OpenSSLPBEParametersGenerator();
    }
}
