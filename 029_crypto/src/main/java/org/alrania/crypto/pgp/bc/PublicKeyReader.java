/*
 * Static helpers that load an OpenPGP public key ring collection, armored or binary, and select
 * keys from it either by key id or by identity. The File overloads open the file, delegate to the
 * stream overloads and always close the file in a finally block. The stream overloads leave
 * closing the stream to the caller.
 */
package org.alrania.crypto.pgp.bc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.alrania.io.KongaIoUtils;

/**
 * Reads PGP public keys from a file or input stream.
 */
public final class PublicKeyReader {

    /**
     * Extracts a PGP public key from the given file.
     */
    public static PGPPublicKey readKey(final File keyFile, final long keyId)
            throws IOException, PGPException {
        InputStream input = null;
        try {
            input = new FileInputStream(keyFile);
            return readKey(input, keyId);
        } finally {
            KongaIoUtils.close(input);
        }
    }

    /**
     * Extracts a PGP public key from the given input stream.
     */
    public static PGPPublicKey readKey(final InputStream input,
            final long keyId) throws IOException, PGPException {
        // The decoder stream unwraps ASCII armor when present and otherwise reads the data as
        // binary.
        final InputStream actual = PGPUtil.getDecoderStream(input);
        final PGPPublicKeyRingCollection publicKeyRings =
                new PGPPublicKeyRingCollection(actual);
        // Searches every ring in the collection for the key with keyId.
        return publicKeyRings.getPublicKey(keyId);
    }

    /**
     * Extracts all encryption keys associated with the given identity from a
     * file.
     */
    public static PGPPublicKey[] readKeys(final File keyFile,
            final String identity) throws IOException, PGPException {
        InputStream input = null;
        try {
            input = new FileInputStream(keyFile);
            return readKeys(input, identity);
        } finally {
            KongaIoUtils.close(input);
        }
    }

    /**
     * Extracts all encryption keys associated with the given identity from the
     * given input stream.
     */
    public static PGPPublicKey[] readKeys(final InputStream input,
            final String identity) throws IOException, PGPException {

        final InputStream actual = PGPUtil.getDecoderStream(input);
        final PGPPublicKeyRingCollection publicKeyRings =
                new PGPPublicKeyRingCollection(actual);
        final List<PGPPublicKey> publicKeyList = new ArrayList<PGPPublicKey>();
        // Only rings with a user ID matching identity are visited.
        final Iterator<?> it = publicKeyRings.getKeyRings(identity);

        while (it.hasNext()) {
            final PGPPublicKeyRing keyRing = (PGPPublicKeyRing) it.next();
            @SuppressWarnings("unchecked")
            final Iterator<PGPPublicKey> keys = keyRing.getPublicKeys();
            while (keys.hasNext()) {
                final PGPPublicKey key = keys.next();
                // Only encryption-capable keys are kept, whether primary keys or subkeys, in ring
                // and key iteration order. The result is an empty array when nothing matches.
                if (key.isEncryptionKey()) {
                    publicKeyList.add(key);
                }
            }
        }
        return publicKeyList.toArray(new PGPPublicKey[publicKeyList.size()]);
    }

    private PublicKeyReader() {}
}
