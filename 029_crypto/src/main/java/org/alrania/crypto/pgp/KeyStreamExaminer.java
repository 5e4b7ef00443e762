package org.alrania.crypto.pgp;

import java.io.IOException;
import java.io.InputStream;

import org.alrania.crypto.CryptoException;

/**
 * Examines key data.
 */
public interface KeyStreamExaminer {

    /**
     * Returns the IDs of the secret keys in the stream that can be used for decryption.
     */
    long[] findDecryptionKeyIds(InputStream keyStream)
        throws IOException, CryptoException;
}
