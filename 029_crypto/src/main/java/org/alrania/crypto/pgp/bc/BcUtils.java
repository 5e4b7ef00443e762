package org.alrania.crypto.pgp.bc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.alrania.crypto.pgp.Encryptor;
import org.alrania.crypto.pgp.Key;
import org.alrania.io.KongaIoUtils;

/**
 * Static helpers shared by the Bouncy Castle PGP encryptor and decryptor. The private constructor
 * prevents instances.
 */
final class BcUtils
{
    private BcUtils() {}

    /**
     * Returns the ID of the compression algorithm corresponding to
     * the given compression type for Bouncy Castle.
     */
    public static int getCompressionId(Encryptor.Compression compression)
    {
        // use value as defined by org.bouncycastle.bcpg.CompressionAlgorithmTags
        switch (compression) {
        case NONE:
            return 0;
        case ZIP:
            return 1;
        case ZLIB:
            return 2;
        case BZIP2:
            return 3;
        }
        // Reached only when a Compression constant has no case above. A null compression throws
        // NullPointerException at the switch instead.
        throw new RuntimeException("Unexcpected Compression: " + compression);
    }

    /** Applies ASCII armoring to raw bytes. */
    public static byte[] armor(byte[] message) throws Exception
    {
        ByteArrayOutputStream encryptedOut = new ByteArrayOutputStream();
        OutputStream armoredOut = new ArmoredOutputStream(encryptedOut);
        armoredOut.write(message);
        // Closing writes the armor trailer, so the buffer is read only after close. Reading it
        // earlier would return an unterminated armored block.
        armoredOut.close();
        return encryptedOut.toByteArray();
    }

    /** Literalizes (to PGP) some raw bytes, using an empty name and the current date. */
    public static byte[] literalize(byte[] message) throws Exception
    {
        // The date is taken when this call runs, so two calls with the same bytes can produce
        // different output.
        return literalize(message, "", new Date());
    }

    /** Literalizes (to PGP) some raw bytes. */
    public static byte[] literalize(byte[] message, String name, Date date) throws Exception
    {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        PGPLiteralDataGenerator literalGenerator = new PGPLiteralDataGenerator();
        // The literal packet header declares its length up front, so message.length must match the
        // bytes written next. A null date becomes the current time.
        OutputStream pgpOut = literalGenerator.open(bytesOut, PGPLiteralDataGenerator.BINARY, name, message.length, date != null ? date : new Date());
        pgpOut.write(message);
        // Closing the generator finishes the literal packet. bytesOut holds a complete packet only
        // after this.
        literalGenerator.close();
        return bytesOut.toByteArray();
    }

    /** Reads and returns a secret key from the given file. */
    public static PGPSecretKey readSecretKey(File file, long keyId) throws IOException, PGPException
    {
        InputStream in = new FileInputStream(file);
        try {
            return readSecretKey(in, keyId);
        }
        finally {
            KongaIoUtils.close(in);
        }
    }

    /** Reads and returns a secret key from a `Key` object containing key data. */
    public static PGPSecretKey readSecretKey(Key key) throws IOException, PGPException
    {
        // A missing key ID becomes -1, which the stream overload treats as "accept the first
        // signing key found".
        long keyId = key.getKeyId() != null ? key.getKeyId() : -1;
        return readSecretKey(key.getKeyData(), keyId);
    }

    /**
     * Reads and returns a signing secret key from an InputStream.
     * @param keyIn Input stream
     * @param keyId The ID of the wanted key, or a negative value to accept any signing key
     * @throws IllegalArgumentException If no matching signing key was found
     */
    public static PGPSecretKey readSecretKey(InputStream keyIn, long keyId) throws IOException, PGPException
    {
        InputStream in = null;
        try {
            in = PGPUtil.getDecoderStream(keyIn);
            PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(in);

            @SuppressWarnings("unchecked")
            Iterator<PGPSecretKeyRing> it1 = (Iterator<PGPSecretKeyRing>)pgpSec.getKeyRings();
            PGPSecretKey key = null;

            // take the first signing key, restricted to the given key ID unless it is negative
            while (key == null && it1.hasNext()) {
                PGPSecretKeyRing kRing = it1.next();
                @SuppressWarnings("unchecked")
                Iterator<PGPSecretKey> it2 = (Iterator<PGPSecretKey>)kRing.getSecretKeys();
                while (key == null && it2.hasNext()) {
                    PGPSecretKey k = it2.next();
                    if (k.isSigningKey()) {
                        // A non-negative keyId must match exactly. A matching key that cannot sign
                        // is skipped, and the search goes on.
                        if (keyId < 0 || k.getKeyID() == keyId) {
                            key = k;
                        }
                    }
                }
            }
            if (key == null) {
                throw new IllegalArgumentException("Cannot find signing key in key ring.");
            }

            return key;
        }
        finally {
            KongaIoUtils.close(in);
        }
    }
}
