/*
 * Decrypts PGP messages with Bouncy Castle and reports the plaintext, its literal-data file name,
 * signature status and integrity status. Each public call builds a fresh Worker, whose fields
 * carry state between its steps: open and unarmor the bytes, find the encrypted data list, pick
 * the encrypted packet that the supplied secret keys can unlock, stream out the literal data while
 * feeding an optional one-pass signature, then check the integrity packet. The verification key
 * set on the decryptor is handed to each Worker, so it applies to every later decrypt call until
 * replaced.
 */
package org.alrania.crypto.pgp.bc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.alrania.crypto.CryptoException;
import org.alrania.crypto.pgp.DecryptionResult;
import org.alrania.crypto.pgp.Decryptor;
import org.alrania.crypto.pgp.Key;
import org.alrania.crypto.pgp.MessageAuthenticationStatus;
import org.alrania.crypto.pgp.MessageIntegrity;
import org.alrania.io.KongaIoUtils;

/**
 * A PGP decryptor implementation based on Bouncy Castle.
 */
final class BouncyCastleDecryptor implements Decryptor
{
    /**
     * Optional public key ring; when null, signatures are not checked and the status stays
     * NOT_SIGNED.
     */
    private Key verificationKey;

    /**
     * Bouncy Castle's checked signature, provider and PGP exceptions are wrapped in
     * CryptoException, while IOException passes through unchanged.
     */
    @Override
    public DecryptionResult decrypt(byte[] message, Key privateKey, char[] privateKeyPassphrase) throws IOException, CryptoException
    {
        try {
            return new Worker().goToWork(message, privateKey, privateKeyPassphrase, verificationKey);
        }
        catch (SignatureException e) {
            throw new CryptoException(e);
        }
        catch (NoSuchProviderException e) {
            throw new CryptoException(e);
        }
        catch (PGPException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Takes effect on the next decrypt call; null turns signature checking off again.
     */
    @Override
    public void setVerificationKey(Key publicKey)
    {
        verificationKey = publicKey;
    }

    /**
     * Only parses far enough to reach the encrypted data list, so no secret key or passphrase is
     * needed.
     */
    @Override
    public Long getEncryptionKeyId(byte[] message) throws IOException
    {
        return new Worker().getDecryptionKeyId(message);
    }

    /**
     * Decryption worker.
     *
     * The invocation of the worker should be done in one thread.
     */
    private static class Worker
    {
        /**
         * Bouncy Castle's JCA provider name, used both to unlock the private key and to open the
         * decrypted stream.
         */
        private static final String PROVIDER_ID = "BC";

        /**
         * Starts null on each new Worker, which is what lets the key search loop run; once set it
         * holds the unlocked key for the chosen packet.
         */
        private PGPPrivateKey secretKey;
        private Key verificationKey;

        /**
         * Set by extractEncryptedDataList and read by both the key-ID lookup and the key search,
         * so that call must come first.
         */
        private PGPEncryptedDataList encryptedDataList;
        /**
         * The packet the private key was found for; later steps decrypt from it and check its
         * integrity.
         */
        private PGPPublicKeyEncryptedData encryptedData;

        /**
         * Last literal data packet read; its file name goes into the result.
         */
        private PGPLiteralData message;
        /**
         * Null whenever no signature is being checked, which switches writeOutputFile to a plain
         * copy and makes processSignature do nothing.
         */
        private PGPOnePassSignature onePassSignature;
        private MessageAuthenticationStatus authenticationStatus;

        /**
         * Returns the key ID of the first encrypted data object only, or null when the list is
         * empty.
         */
        public Long getDecryptionKeyId(byte[] message) throws IOException
        {
            InputStream in = null;
            try {
                in = openFile(message);
                extractEncryptedDataList(in);
                return readEncryptionKeyId();
            }
            finally {
                KongaIoUtils.close(in);
            }
        }

        /**
         * Decrypts the specified <code>encryptedMessageBytes</code> using the specified
         * <code>privateKey</code> with the specified <code>privateKeyPassphrase</code>
         * @param encryptedMessageBytes The encrypted message
         * @param privateKey          The containing data of the secret key
         * @param privateKeyPassphrase The password of the secret key
         * @param verificationKey Optional verification key. If not null will also verify signature.
         */
        public DecryptionResult goToWork(
            byte[] encryptedMessageBytes,
            Key privateKey,
            char[] privateKeyPassphrase,
            Key verificationKey) throws IOException, PGPException, SignatureException, NoSuchProviderException
        {
            // Stored in a field because processOnePassSignature and loadPublicKey read it while
            // the packets are walked.
            this.verificationKey = verificationKey;

            // Stays NOT_SIGNED unless a one-pass signature is found and a verification key is set.
            authenticationStatus = MessageAuthenticationStatus.NOT_SIGNED;

            InputStream in = null;
            try {
                in = openFile(encryptedMessageBytes);
                extractEncryptedDataList(in);
                // The steps must run in this order, because each one reads fields the one before
                // it set.
                extractPrivateKeyAndData(privateKey, privateKeyPassphrase);
                byte[] message = extractMessage();
                // Runs after extractMessage has read the decrypted stream, since the integrity
                // check covers that data.
                MessageIntegrity integrity = verifyIntegrity();
                return new Result(message, this.message.getFileName(), authenticationStatus, integrity);
            }
            finally {
                KongaIoUtils.close(in);
            }
        }

        /**
         * The decoder stream detects ASCII armor and strips it, so armored and binary input are
         * both accepted.
         */
        private InputStream openFile(byte[] b) throws IOException
        {
            return PGPUtil.getDecoderStream(new ByteArrayInputStream(b));
        }

        /**
         * A null next object or a packet of another type in second place makes the cast fail, so
         * the input must hold an encrypted data list as its first or second object.
         */
        private void extractEncryptedDataList(InputStream in) throws IOException
        {
            PGPObjectFactory pgpF = new PGPObjectFactory(in);
            Object o = pgpF.nextObject();

            //
            // the first object might be a PGP marker packet.
            //
            if (o instanceof PGPEncryptedDataList) {
                encryptedDataList = (PGPEncryptedDataList)o;
            }
            else {
                // Skips exactly one leading object, such as a marker packet.
                encryptedDataList = (PGPEncryptedDataList)pgpF.nextObject();
            }
        }

        private Long readEncryptionKeyId()
        {
            @SuppressWarnings("unchecked")
            Iterator<PGPPublicKeyEncryptedData> it = encryptedDataList.getEncryptedDataObjects();
            if (it.hasNext()) {
                PGPPublicKeyEncryptedData pbe = it.next();
                return pbe.getKeyID();
            }
            return null;
        }

        /**
         * Tries the encrypted packets in order and keeps the first whose key ID is in the secret
         * key ring, unlocking it with the passphrase.
         */
        private void extractPrivateKeyAndData(Key privateKey, char[] privateKeyPassphrase) throws PGPException, NoSuchProviderException, IOException
        {
            InputStream in = null;
            try {
                in = privateKey.getKeyData();
                @SuppressWarnings("unchecked")
                Iterator<PGPPublicKeyEncryptedData> it = encryptedDataList.getEncryptedDataObjects();
                // The key data may be armored or binary, for the same reason as openFile.
                PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(in));

                // use the first encrypted data object whose key is in the secret key ring
                while (secretKey == null && it.hasNext()) {
                    encryptedData = it.next();
                    secretKey = findSecretKey(pgpSec, encryptedData.getKeyID(), privateKeyPassphrase);
                }

                // Reached when no packet's key ID is in the ring, including when the list is
                // empty.
                if (secretKey == null) {
                    throw new PGPException("No matching key found in the provided key file");
                }
            }
            finally {
                KongaIoUtils.close(in);
            }
        }

        /**
         * Returns the bytes of the last literal data packet, or null if the stream held none.
         */
        private byte[] extractMessage() throws IOException, PGPException, SignatureException, NoSuchProviderException
        {
            byte[] message = null;
            // Decrypts on the fly; nothing is read until the object factory pulls packets from it.
            InputStream clear = encryptedData.getDataStream(secretKey, PROVIDER_ID);
            PGPObjectFactory pgpf = new PGPObjectFactory(clear);
            Object o = pgpf.nextObject();

            //
            // check if the message is compressed and decompress it if it is.
            //
            if (o instanceof PGPCompressedData) {
                // Only a single outer compression layer is unwrapped; the packets inside it are
                // then read in turn.
                PGPCompressedData cData = (PGPCompressedData)o;
                pgpf = new PGPObjectFactory(cData.getDataStream());
                o = pgpf.nextObject();
            }

            // One-pass signature lists come before the literal data and signature lists after it,
            // so this loop sets up, feeds and then checks the signature in that order.
            while (o != null) {
                if (o instanceof PGPLiteralData) {
                    message = processLiteralData(o);
                }
                else if (o instanceof PGPOnePassSignatureList) {
                    processOnePassSignature(o);
                }
                else if (o instanceof PGPSignatureList) {
                    processSignature(o);
                }
                else {
                    // Any other packet type, such as a nested compressed packet, aborts the
                    // decryption.
                    throw new PGPException("message is not a simple encrypted file - type unknown.");
                }
                o = pgpf.nextObject();
            }
            return message;
        }

        /**
         * Records the packet for its file name before the content is read.
         */
        private byte[] processLiteralData(Object o) throws IOException, SignatureException
        {
            this.message = (PGPLiteralData)o;
            return writeOutputFile();
        }

        /**
         * Only the first one-pass signature in the list is checked.
         */
        private void processOnePassSignature(Object o) throws FileNotFoundException, IOException, PGPException, NoSuchProviderException
        {
            // Without a verification key the signature packets are read past and the status is
            // left as NOT_SIGNED.
            if (verificationKey == null) {
                return;
            }
            PGPOnePassSignatureList p1 = (PGPOnePassSignatureList)o;
            this.onePassSignature = p1.get(0);
            PGPPublicKey publicKey = loadPublicKey(this.onePassSignature.getKeyID());
            if (publicKey != null) {
                this.onePassSignature.initVerify(publicKey, "BC");
            }
            else {
                // The signer's key is not in the verification ring, so the message counts as
                // failed and clearing the field stops processSignature from checking anything.
                authenticationStatus = MessageAuthenticationStatus.AUTHENTICATION_FAILED;
                onePassSignature = null;
            }
        }

        /**
         * Compares the first signature in the list with the hash built from the literal data; when
         * no one-pass signature is active it leaves the status unchanged.
         */
        private void processSignature(Object o) throws PGPException, SignatureException
        {
            if (onePassSignature != null) {
                PGPSignatureList p2 = (PGPSignatureList)o;
                if (this.onePassSignature.verify(p2.get(0))) {
                    authenticationStatus = MessageAuthenticationStatus.AUTHENTICATION_VERIFIED;
                }
                else {
                    authenticationStatus = MessageAuthenticationStatus.AUTHENTICATION_FAILED;
                }
            }
        }

        /**
         * Reads the verification ring again on each call and closes its stream before the lookup.
         */
        private PGPPublicKey loadPublicKey(long keyId) throws FileNotFoundException, IOException, PGPException
        {
            PGPPublicKeyRingCollection pgpRing;
            InputStream in = verificationKey.getKeyData();
            try {
                pgpRing = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(in));
            } finally {
                KongaIoUtils.close(in);
            }
            // Returns null when the ring holds no key with this ID.
            PGPPublicKey publicKey = pgpRing.getPublicKey(keyId);
            return publicKey;
        }

        /**
         * Reads the literal data to its end into memory.
         */
        private byte[] writeOutputFile() throws IOException, SignatureException
        {
            ByteArrayOutputStream out = null;

            try {
                out = new ByteArrayOutputStream();
                InputStream unc = message.getInputStream();
                int ch;

                // With no signature to feed, a bulk copy is enough.
                if (onePassSignature == null) {
                    IOUtils.copy(unc, out);
                }
                else {
                    // Each byte is passed to the signature hash as it is written, so the later
                    // verify covers exactly the bytes returned.
                    while ((ch = unc.read()) >= 0) {
                        onePassSignature.update((byte)ch);
                        out.write(ch);
                    }
                }
                return out.toByteArray();
            }
            finally {
                KongaIoUtils.close(out);
            }
        }

        /**
         * Search the secret keyring for the given keyID to decrypt
         * @param pgpSec The secret keyring
         * @param keyId The ID of the key to use as a decryption key
         * @param pass The passphrase for the key
         * @return the private key, or null if the key ring has no key with that ID
         */
        private static PGPPrivateKey findSecretKey(
            PGPSecretKeyRingCollection pgpSec,
            long keyId,
            char[] pass) throws PGPException, NoSuchProviderException
        {
            PGPSecretKey pgpSecKey = pgpSec.getSecretKey(keyId);

            if (pgpSecKey == null) {
                return null;
            }

            // The passphrase is only tried here, after the key ID matched; a wrong passphrase
            // throws PGPException instead of moving on to the next packet.
            return pgpSecKey.extractPrivateKey(pass, PROVIDER_ID);
        }

        private MessageIntegrity verifyIntegrity() throws IOException, PGPException
        {
            MessageIntegrity integrity;
            // Packets without an integrity packet are reported as NOT_VERIFIED instead of failed.
            if (encryptedData.isIntegrityProtected()) {
                // integrity protect
                integrity = encryptedData.verify()
                            ? MessageIntegrity.INTEGRITY_VERIFIED
                            : MessageIntegrity.INTEGRITY_FAILED;
            }
            else {
                // not integrity protected
                integrity = MessageIntegrity.NOT_VERIFIED;
            }
            return integrity;
        }
    } // Worker

    /**
     * Decryption result.
     */
    private static final class Result implements DecryptionResult
    {
        /**
         * Holds the array it was given as is and returns it from message(), so callers share one
         * array.
         */
        private final byte[] message;
        private final String name;
        private final MessageAuthenticationStatus authenticationStatus;
        private final MessageIntegrity messageIntegrity;

        public Result(byte[] message, String name,
                      MessageAuthenticationStatus authenticationStatus,
                      MessageIntegrity messageIntegrity)
        {
            this.message = message;
            this.name = name;
            this.authenticationStatus = authenticationStatus;
            this.messageIntegrity = messageIntegrity;
        }

        @Override
        public byte[] message()
        {
            return message;
        }

        @Override
        public String messageName()
        {
            return name;
        }

        @Override
        public MessageAuthenticationStatus authenticationStatus()
        {
            return authenticationStatus;
        }

        @Override
        public MessageIntegrity messageIntegrity()
        {
            return messageIntegrity;
        }
    }
}
