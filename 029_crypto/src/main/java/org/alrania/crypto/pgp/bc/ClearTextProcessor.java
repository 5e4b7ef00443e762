/*
 * Turns clear bytes or file contents into OpenPGP output through a configurable pipeline: optional
 * one-pass signing, then compression, then encryption to one public key, then optional ASCII
 * armor. Callers first set up the stages with setArmor, createSignatureGenerator,
 * createCompressor, createEncryptedDataGenerator and setMessageInfo. Any stage whose generator was
 * never created passes its bytes through unchanged. The file overloads store the file's name and
 * modification time as message info, and later byte-array calls keep using these values. close
 * releases the compressor and the encryptor once processing is done.
 */
package org.alrania.crypto.pgp.bc;

import com.google.common.io.Closeables;
import com.google.common.io.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.alrania.crypto.pgp.Encryptor;

/**
 * Handles conversions from clear text to compressed, signed and encrypted
 * data.
 */
final class ClearTextProcessor {

    /**
     * Defaults to false, so output stays binary unless setArmor(true) is called.
     */
    private boolean armor;
    private PGPCompressedDataGenerator compressor;
    private PGPSignatureGenerator v4signer;
    private PGPOnePassSignature onePassSignature;
    private PGPEncryptedDataGenerator encryptor;
    /**
     * Name and date are written into every literal packet; the date defaults to the moment the
     * processor was constructed.
     */
    private String messageName = "";
    private Date messageDate = new Date();

    /**
     * Signs clear text in a file.
     */
    public byte[] sign(final File file) throws Exception {
        prepareForFileRead(file);
        return sign(Files.toByteArray(file));
    }

    /**
     * Signs clear text.
     */
    public byte[] sign(final byte[] bytes) throws Exception {
        // Without a signer, signImpl returns the bytes as given, so the result is the raw input
        // without a literal packet, only compressed and optionally armored.
        return armorIfNeeded(compress(signImpl(bytes)));
    }

    /**
     * Encrypts clear text in a file.
     */
    public byte[] encrypt(final File file) throws Exception {
        prepareForFileRead(file);
        return encrypt(Files.toByteArray(file));
    }

    /**
     * Encrypts clear text.
     */
    public byte[] encrypt(final byte[] bytes) throws Exception {
        // This path literalizes the bytes itself because signImpl, which otherwise adds the
        // literal packet, is not part of it.
        return armorIfNeeded(encryptImpl(
                compress(BcUtils.literalize(bytes, messageName, messageDate))));
    }

    /**
     * Signs and encrypts clear text in a file.
     */
    public byte[] signAndEncrypt(final File file) throws Exception {
        prepareForFileRead(file);
        return signAndEncrypt(Files.toByteArray(file));
    }

    /**
     * Signs and encrypts clear text.
     */
    public byte[] signAndEncrypt(final byte[] bytes) throws Exception {
        // signImpl already adds the literal packet when a signer exists, so no separate literalize
        // step comes before compression.
        return armorIfNeeded(encryptImpl(compress(signImpl(bytes))));
    }

    private byte[] armorIfNeeded(final byte[] bytes) throws Exception {
        return armor ? BcUtils.armor(bytes) : bytes;
    }

    /**
     * Sets whether the final data should be armored or not.
     */
    public void setArmor(final boolean armor) {
        this.armor = armor;
    }

    /**
     * Creates the signature generator.
     */
    public void createSignatureGenerator(final File keyFile, final long keyId,
            final char[] passPhrase) throws Exception {
        // BcUtils.readSecretKey selects the key by keyId from keyFile before the generator is
        // built.
        createSignatureGenerator(BcUtils.readSecretKey(keyFile, keyId),
                passPhrase);
    }

    /**
     * Creates the signature generator.
     */
    public void createSignatureGenerator(final PGPSecretKey secretKey,
            final char[] passPhrase) throws Exception {

        // Fails with the library's exception if passPhrase does not unlock the key, leaving any
        // previous signer in place.
        final PGPPrivateKey privateKey =
                secretKey.extractPrivateKey(passPhrase,
                        BouncyCastleProvider.PROVIDER_NAME);

        // Hashes with SHA-256 using the key's own public-key algorithm; the binary-document type
        // hashes the bytes exactly as given.
        final PGPSignatureGenerator generator =
                new PGPSignatureGenerator(
                        secretKey.getPublicKey().getAlgorithm(),
                        PGPUtil.SHA256, BouncyCastleProvider.PROVIDER_NAME);
        generator.initSign(PGPSignature.BINARY_DOCUMENT, privateKey);

        @SuppressWarnings("unchecked")
        final Iterator<String> it = secretKey.getPublicKey().getUserIDs();
        // Only the first user ID is recorded as the signer ID, in the hashed area so that the
        // signature covers it. A key with no user IDs gets no subpackets.
        if (it.hasNext()) {
            final PGPSignatureSubpacketGenerator spGen =
                    new PGPSignatureSubpacketGenerator();
            spGen.setSignerUserID(false, it.next());
            generator.setHashedSubpackets(spGen.generate());
        }

        v4signer = generator;
        // Both signer fields are set together here; the false flag marks the one-pass header as
        // not nested.
        onePassSignature = v4signer.generateOnePassVersion(false);
    }

    /**
     * Create the data generator for encryption.
     */
    public void createEncryptedDataGenerator(final PGPPublicKey key,
            final boolean withIntegrityCheck) throws Exception {

        // The cipher is fixed to CAST5, and withIntegrityCheck decides whether an integrity packet
        // is appended.
        final PGPEncryptedDataGenerator generator =
                new PGPEncryptedDataGenerator(PGPEncryptedData.CAST5,
                        withIntegrityCheck, new SecureRandom(),
                        BouncyCastleProvider.PROVIDER_NAME);
        // Exactly one recipient key is added; calling this again replaces the generator instead of
        // adding a recipient.
        generator.addMethod(key);
        encryptor = generator;
    }

    /**
     * Creates the data compressor.
     */
    public void createCompressor(final Encryptor.Compression compression) {
        final int comp = BcUtils.getCompressionId(compression);
        compressor = new PGPCompressedDataGenerator(comp);
    }

    /**
     * Sets the message name and date.
     */
    public void setMessageInfo(final String name, final Date date) {
        // Null arguments fall back to an empty name and the current time.
        messageName = name != null ? name : "";
        messageDate = date != null ? date : new Date();
    }

    /**
     * Frees up resources used by this processor.
     */
    public void close() {
        // Each generator is closed in its own try so that a failure on one still lets the other
        // close; errors are printed and never thrown.
        try {
            if (compressor != null) {
                compressor.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        if (encryptor != null) {
            try {
                encryptor.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareForFileRead(final File file) {
        setMessageInfo(file.getName(), new Date(file.lastModified()));
    }

    private byte[] compress(final byte[] bytes) throws Exception {
        OutputStream os = null;
        try {
            // With no compressor configured, the input is returned untouched.
            if (compressor == null) {
                return bytes;
            }
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            os = compressor.open(baos);
            os.write(bytes);
            // Closing the generator finishes the compressed packet before the buffer is read; the
            // finally block then also closes the stream quietly.
            compressor.close();
            return baos.toByteArray();
        } finally {
            Closeables.closeQuietly(os);
        }
    }

    private byte[] signImpl(final byte[] bytes) throws Exception {
        if (v4signer != null) {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // With a one-pass header, the order is header, then literal packet, then signature, so
            // a reader can hash while it streams. Otherwise the signature precedes the literal
            // packet.
            if (onePassSignature != null) {
                onePassSignature.encode(baos);
                baos.write(BcUtils.literalize(bytes, messageName, messageDate));
                // The hash covers the raw bytes, not the literal packet that wraps them.
                v4signer.update(bytes);
                v4signer.generate().encode(baos);
            } else {
                v4signer.update(bytes);
                v4signer.generate().encode(baos);
                baos.write(BcUtils.literalize(bytes, messageName, messageDate));
            }
            return baos.toByteArray();
        }
        return bytes;
    }

    private byte[] encryptImpl(final byte[] bytes) throws Exception {
        OutputStream os = null;
        try {
            if (encryptor == null) {
                return bytes;
            }
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Opening with the exact length gives a definite-length packet, and closing the
            // generator writes any integrity packet before the buffer is read.
            os = encryptor.open(baos, bytes.length);
            os.write(bytes);
            encryptor.close();
            return baos.toByteArray();
        } finally {
            Closeables.closeQuietly(os);
        }
    }
}
