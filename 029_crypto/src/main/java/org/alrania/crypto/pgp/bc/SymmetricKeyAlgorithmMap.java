/*
 * Translates the application's cipher enum into the integer tags that Bouncy Castle's OpenPGP code
 * takes, so callers work with the enum rather than library constants. Each constant maps to the
 * tag of the same name.
 */
package org.alrania.crypto.pgp.bc;

import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.alrania.crypto.pgp.SymmetricKeyAlgorithm;

/**
 * Maps SymmetricKeyAlgorithm to Bouncy Castle's algorithm tags.
 */
final class SymmetricKeyAlgorithmMap
{
    private SymmetricKeyAlgorithmMap() {}

    public static int convert(SymmetricKeyAlgorithm algorithm)
    {
        switch (algorithm) {
        case TRIPLE_DES:
            return SymmetricKeyAlgorithmTags.TRIPLE_DES;
        case CAST5:
            return SymmetricKeyAlgorithmTags.CAST5;
        case BLOWFISH:
            return SymmetricKeyAlgorithmTags.BLOWFISH;
        case AES_128:
            return SymmetricKeyAlgorithmTags.AES_128;
        case AES_192:
            return SymmetricKeyAlgorithmTags.AES_192;
        case AES_256:
            return SymmetricKeyAlgorithmTags.AES_256;
        case TWOFISH:
            return SymmetricKeyAlgorithmTags.TWOFISH;
        }
        // Reached only for a constant that was added to the enum but not to this switch; a null
        // argument fails earlier, with a NullPointerException from the switch.
        throw new IllegalArgumentException("Unexpected SymmetricKeyAlgorithm: " + algorithm);
    }
}
