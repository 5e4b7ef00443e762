/*
 * Encrypts and decrypts strings with a password-based cipher. The salt and iteration count are
 * fixed at construction and the algorithm may be changed; setPassphrase then derives a key and
 * builds one encrypting and one decrypting cipher. encrypt turns a string's UTF-8 bytes into
 * ciphertext and decrypt reverses this, and both throw IllegalStateException until setPassphrase
 * has been called. Decryption needs the same salt, iteration count, algorithm and passphrase used
 * for encryption, so with the random-salt constructor the salt has to be kept with the data. The
 * two Cipher objects are reused across calls and are not thread-safe.
 */
package org.alrania.util.crypto;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class DefaultPBEStringCryptographer implements PBEStringCryptographer {

    /**
     * Used by the constructors that take no iteration count.
     */
    private static final int DEFAULT_ITERARION_COUNT = 19;
    /**
     * Name given to SecretKeyFactory unless setAlgorithm replaces it.
     */
    private static final String DEFAULT_ALGORITHM = "PBEWithMD5AndDES";

    private final byte[] salt;
    private final int iterationCount;

    /**
     * Both stay null until setPassphrase runs; encrypt and decrypt check for this.
     */
    private Cipher ecipher;
    private Cipher dcipher;

    /**
     * Read only inside setPassphrase, so changing it later has no effect until setPassphrase is
     * called again.
     */
    private String algorithm;

    /**
     * Creates a cryptographer with a new salt.
     *
     * @throws NoSuchAlgorithmException
     */
    public DefaultPBEStringCryptographer() throws NoSuchAlgorithmException {
        // Uses a fresh 8-byte salt from generateRandomSalt.
        this(generateRandomSalt(8), DEFAULT_ITERARION_COUNT);
    }

    /**
     * Creates a cryptographer with the specified salt.
     *
     * @param salt
     *            the salt
     */
    public DefaultPBEStringCryptographer(final byte[] salt) {
        this(salt, DEFAULT_ITERARION_COUNT);
    }

    /**
     * Creates a cryptographer with the specified salt and iterarion count.
     *
     * @param salt
     *            the salt
     * @param iterationCount
     *            the iteration count
     */
    public DefaultPBEStringCryptographer(final byte[] salt, final int iterationCount) {
        // A null salt fails here with a NullPointerException.
        this.salt = salt.clone(); // copying to prevent externally modification of the salt.
        this.iterationCount = iterationCount;
        this.algorithm = DEFAULT_ALGORITHM;
    }

    @Override
    public void setAlgorithm(final String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void setPassphrase(final String passphrase) throws StringCryptographerException {
        try {
            // A null passphrase fails here with a NullPointerException.
            final PBEKeySpec keySpec = new PBEKeySpec(passphrase.toCharArray(), salt, iterationCount);
            final SecretKey key = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
            // The transformation comes from the derived key's algorithm name, so the ciphers match
            // whatever algorithm was set.
            ecipher = Cipher.getInstance(key.getAlgorithm());
            dcipher = Cipher.getInstance(key.getAlgorithm());

            // Prepare the parameter to the ciphers
            final PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);

            // Create the ciphers
            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            // Both ciphers use the same key and parameters, so decrypt reverses exactly what
            // encrypt produced.
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        } catch (final InvalidKeyException e) {
            // Every checked setup failure becomes a StringCryptographerException that keeps the
            // original message and cause.
            throw new StringCryptographerException(e.getMessage(), e);
        } catch (final InvalidKeySpecException e) {
            throw new StringCryptographerException(e.getMessage(), e);
        } catch (final NoSuchAlgorithmException e) {
            throw new StringCryptographerException(e.getMessage(), e);
        } catch (final NoSuchPaddingException e) {
            throw new StringCryptographerException(e.getMessage(), e);
        } catch (final InvalidAlgorithmParameterException e) {
            throw new StringCryptographerException(e.getMessage(), e);
        }
    }

    @Override
    public byte[] encrypt(final String string) throws StringEncryptionException {
        // Throws IllegalStateException if setPassphrase has not built the ciphers.
        Preconditions.checkState(ecipher != null, "A passphrase has not been specified.");

        try {
            final byte[] utf8 = string.getBytes(Charsets.UTF_8.name());
            // doFinal resets the cipher, so each call encrypts independently of the last.
            return ecipher.doFinal(utf8);
        } catch (final UnsupportedEncodingException e) {
            throw new StringEncryptionException(e.getMessage(), e);
        } catch (final IllegalBlockSizeException e) {
            throw new StringEncryptionException(e.getMessage(), e);
        } catch (final BadPaddingException e) {
            throw new StringEncryptionException(e.getMessage(), e);
        }
    }

    @Override
    public String decrypt(final byte[] encryptedData) throws StringDecrypterException {
        Preconditions.checkState(dcipher != null, "A passphrase has not been specified.");

        try {
            // A wrong passphrase or salt usually shows up here as BadPaddingException, which is
            // wrapped like the other failures.
            final byte[] dec = dcipher.doFinal(encryptedData);
            return new String(dec, Charsets.UTF_8.name());
        } catch (final IllegalBlockSizeException e) {
            throw new StringDecrypterException(e.getMessage(), e);
        } catch (final BadPaddingException e) {
            throw new StringDecrypterException(e.getMessage(), e);
        } catch (final UnsupportedEncodingException e) {
            throw new StringDecrypterException(e.getMessage(), e);
        }
    }

    /**
     * Any non-negative length works; 0 gives an empty array.
     */
    public static byte[] generateRandomSalt(final int length) throws NoSuchAlgorithmException {
        final byte[] salt = new byte[length];
        // Throws NoSuchAlgorithmException if no provider offers SHA1PRNG.
        final SecureRandom generator = SecureRandom.getInstance("SHA1PRNG");
        generator.nextBytes(salt);
        System.out.println(Arrays.toString(salt));
        return salt;
    }
}
