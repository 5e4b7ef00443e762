/*
 * Lists the IDs of the secret keys in a PGP secret key ring stream, armored or binary, that are
 * not flagged for signing, in the order the rings and keys are stored. The result is an empty
 * array when there are none, and PGP parse errors are rethrown as CryptoException with the same
 * message. The decoded stream is closed when done.
 */
package org.alrania.crypto.pgp.bc;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.alrania.crypto.CryptoException;
import org.alrania.crypto.pgp.KeyStreamExaminer;
import org.alrania.io.KongaIoUtils;

final class BouncyCastleKeyStreamExaminer implements KeyStreamExaminer
{
    @Override
    public long[] findDecryptionKeyIds(InputStream keyStream) throws IOException, CryptoException
    {
        InputStream in = null;
        try {
            List<Long> keyIds = new ArrayList<>();
            in = PGPUtil.getDecoderStream(keyStream);

            PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(in);
            @SuppressWarnings("unchecked")
            Iterator<PGPSecretKeyRing> it1 = pgpSec.getKeyRings();
            while (it1.hasNext()) {
                PGPSecretKeyRing kRing = it1.next();
                @SuppressWarnings("unchecked")
                Iterator<PGPSecretKey> it2 = kRing.getSecretKeys();
                while (it2.hasNext()) {
                    PGPSecretKey k = it2.next();
                    // Keys that can sign are left out, so only the remaining keys count as
                    // decryption candidates.
                    if (!k.isSigningKey()) {
                        keyIds.add(k.getKeyID());
                    }
                }
            }

            return toLongArray(keyIds);
        }
        catch (PGPException e) {
            throw new CryptoException(e.getMessage(), e);
        }
        finally {
            KongaIoUtils.close(in);
        }
    }

    /**
     * Unboxes the list into a primitive array in the same order; an empty list gives an empty
     * array.
     */
    private static long[] toLongArray(List<Long> keyIds)
    {
        int n = keyIds.size();
        long[] array = new long[n];
        for (int i = 0; i < n; ++i) {
            array[i] = keyIds.get(i);
        }
        return array;
    }
}
