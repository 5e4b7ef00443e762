/*
 * Encrypts, or signs and encrypts, a byte message for a public key with Bouncy Castle, with
 * optional ASCII armor. Name, date and compression settings are stored on the encryptor and copied
 * into a new Worker on each call. Worker is a template: run first calls prepareProcessor to set up
 * armor, compression and the encryption generator on a new ClearTextProcessor, then calls
 * processBytes to do the actual work, and always closes the processor afterwards. Any exception
 * from these steps reaches the caller as a CryptoException.
 */
package org.alrania.crypto.pgp.bc;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.alrania.crypto.CryptoException;
import org.alrania.crypto.pgp.Encryptor;
import org.alrania.crypto.pgp.Key;
import org.alrania.io.KongaIoUtils;

/**
 * A PGP encryptor implementation based on Bouncy Castle.
 */
final class BouncyCastleEncryptor implements Encryptor
{
    /**
     * Defaults: empty name, no date until setMessageInfo is called, ZIP compression.
     */
    private String messageName = "";
    private Date messageDate;
    private Compression compression = Compression.ZIP;

    @Override
    public byte[] encrypt(byte[] message, Key encryptionKey, boolean armor) throws CryptoException, IOException
    {
        Worker worker = new EncryptWorker(encryptionKey, armor, compression);
        worker.setMessageInfo(messageName, messageDate);
        return worker.run(message);
    }

    @Override
    public byte[] signAndEncrypt(byte[] message, Key encryptionKey, boolean armor,
                                 Key signatureKey, char[] signatureKeyPassphrase) throws CryptoException, IOException
    {
        Worker worker = new SignAndEncryptWorker(encryptionKey, armor, compression, signatureKey, signatureKeyPassphrase);
        worker.setMessageInfo(messageName, messageDate);
        return worker.run(message);
    }

    @Override
    public void setMessageInfo(String name, Date date)
    {
        // Null arguments become an empty name and the current time.
        messageName = name != null ? name : "";
        messageDate = date != null ? date : new Date();
    }

    @Override
    public void setCompression(Compression compression)
    {
        this.compression = compression;
    }

    /**
     * Encryption Worker.
     */
    private static abstract class Worker
    {
        private final Key encryptionKey;
        private final boolean armor;
        /**
         * One processor per Worker, and so per encrypt call; run closes it in every case.
         */
        private final ClearTextProcessor processor;
        private final Compression compression;

        public Worker(Key encryptionKey, boolean armor, Compression compression)
        {
            this.encryptionKey = encryptionKey;
            this.armor = armor;
            this.processor = new ClearTextProcessor();
            this.compression = compression;
        }

        public final void setMessageInfo(String name, Date date)
        {
            processor.setMessageInfo(name, date);
        }

        /**
         * Catches every Exception, so an IllegalStateException from readKey also arrives as a
         * CryptoException.
         */
        public final byte[] run(byte[] message) throws CryptoException
        {
            try {
                prepareProcessor(processor);
                return processBytes(processor, message);
            }
            catch (Exception e) {
                throw new CryptoException(e);
            }
            finally {
                processor.close();
            }
        }

        protected abstract byte[] processBytes(ClearTextProcessor processor, byte[] message) throws Exception;

        /**
         * Subclasses that override this must call it first so armor, compression and the
         * encryption generator are set up.
         */
        protected void prepareProcessor(ClearTextProcessor processor) throws Exception
        {
            processor.setArmor(armor);
            processor.createCompressor(compression);
            processor.createEncryptedDataGenerator(readKey(encryptionKey), true);
        }

        /**
         * Returns the public key to be used for encryption.
         *
         * If key has a key ID, find a key in the stream with the same ID,
         * else if key has a userID, find a key in the stream that on it has a user ID.
         *
         * @throws PGPException if unable to read from the file for various reasons of key ring corruption
         * @throws CryptoException if the key data doesn't contain a matching key
         */
        private static PGPPublicKey readKey(Key key) throws IOException, PGPException, CryptoException
        {
            // Searches by key ID first; if that finds nothing and a user ID is set, the first key
            // whose user ID matches is used instead.
            PGPPublicKey publicKey;

            if (key.getKeyId() != null) {
                InputStream in = key.getKeyData();
                try {
                    publicKey = PublicKeyReader.readKey(in, key.getKeyId());
                    if (publicKey != null) {
                        return publicKey;
                    }
                }
                finally {
                    KongaIoUtils.close(key);
                }
            }

            if (key.getUserId() != null) {
                InputStream in = key.getKeyData();
                try {
                    PGPPublicKey[] pks = PublicKeyReader.readKeys(in, key.getUserId());
                    if (pks.length > 0) {
                        return pks[0];
                    }
                }
                finally {
                    KongaIoUtils.close(key);
                }
                throw new CryptoException("No matching key found in the provided key data");
            }

            // Reached when no user ID is set and either no key ID was given or the key ID matched
            // nothing.
            throw new IllegalStateException("Must supply either a key ID or a user ID first");
        }
    }

    private static class EncryptWorker extends Worker
    {
        public EncryptWorker(Key encryptionKey, boolean armor, Compression compression)
        {
            super(encryptionKey, armor, compression);
        }

        @Override
        protected byte[] processBytes(ClearTextProcessor processor, byte[] message) throws Exception
        {
            return processor.encrypt(message);
        }
    }

    /**
     * Also needs a secret signing key: BcUtils.readSecretKey picks the key with the Key's ID, or
     * the first signing key if the Key has no ID.
     */
    private static class SignAndEncryptWorker extends Worker
    {
        private final Key signatureKey;
        private final char[] signatureKeyPassphrase;

        public SignAndEncryptWorker(Key encryptionKey, boolean armor, Compression compression, Key signatureKey, char[] signatureKeyPassphrase)
        {
            super(encryptionKey, armor, compression);
            this.signatureKey = signatureKey;
            this.signatureKeyPassphrase = signatureKeyPassphrase;
        }

        @Override
        protected void prepareProcessor(ClearTextProcessor processor) throws Exception
        {
            super.prepareProcessor(processor);
            // Added after the base setup, so the encryption key is read and checked before the
            // signing key is unlocked.
            processor.createSignatureGenerator(BcUtils.readSecretKey(signatureKey), signatureKeyPassphrase);
        }

        @Override
        protected byte[] processBytes(ClearTextProcessor processor, byte[] message) throws Exception
        {
            return processor.signAndEncrypt(message);
        }
    }
}
