/*
 * Implements AesCipher on BouncyCastle as AES in CBC mode with block padding, with the key and IV
 * derived from a passphrase by a PBE generator that the subclass supplies. Every public encrypt or
 * decrypt call builds a fresh cipher: createCipher calls createCipherParams, which feeds the
 * stored passphrase, salt and iteration count to a new generator and derives parameters sized by
 * keyLength and BLOCK_SIZE. Files are read whole into memory and go through the same byte-array
 * path. Setters only change stored state, and each change takes effect on the next call.
 */
package org.alrania.crypto.aes.bc;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.io.Files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.alrania.crypto.CryptoException;
import org.alrania.crypto.aes.AesCipher;
import org.alrania.crypto.aes.AesKeyLength;

abstract class AbstractAesCipher implements AesCipher {

    private AesKeyLength keyLength;
    private char[] passphrase;
    private byte[] salt;
    private int iterationCount;

    /**
     * These defaults let a cipher run without any setter: a 128-bit key, a zero-length passphrase,
     * no salt and a single iteration.
     */
    protected AbstractAesCipher() {
        keyLength = AesKeyLength.KEY128;
        passphrase = new char[0];
        salt = null;
        iterationCount = 1;
    }

    @Override
    public void decrypt(File inputFile, File outputFile)
        throws IOException, CryptoException
    {
        // doFinal raises InvalidCipherTextException, for example on corrupt padding when
        // decrypting; all four public methods rewrap it as CryptoException, keeping its message
        // and cause.
        try {
            decryptFile(inputFile, outputFile, createCipher(false));
        }
        catch (InvalidCipherTextException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public byte[] decrypt(byte[] cipherText)
        throws IOException, CryptoException
    {
        try {
            return decryptBytes(cipherText, createCipher(false));
        }
        catch (InvalidCipherTextException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public void encrypt(File inputFile, File outputFile)
        throws IOException, CryptoException
    {
        try {
            encryptFile(inputFile, outputFile, createCipher(true));
        }
        catch (InvalidCipherTextException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public byte[] encrypt(byte[] clearText)
        throws IOException, CryptoException
    {
        try {
            return encryptBytes(clearText, createCipher(true));
        }
        catch (InvalidCipherTextException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public void setIterationCount(int iterationCount) {
        // Zero or negative counts fail with IllegalArgumentException; 1 is also the constructor
        // default.
        checkArgument(
            iterationCount >= 1,
            "count must be >= 1 (was " + iterationCount + ")");
        this.iterationCount = iterationCount;
    }

    @Override
    public void setKeyLength(AesKeyLength keyLength) {
        this.keyLength = checkNotNull(keyLength, "length");
    }

    @Override
    public void setPassphrase(char[] newPassphrase) {
        // The array is copied so the caller may clear its own array afterwards without affecting
        // this cipher; a null argument throws NullPointerException.
        passphrase = new char[newPassphrase.length];

        System.arraycopy(newPassphrase, 0, passphrase, 0, newPassphrase.length);
    }

    @Override
    public void setSalt(byte[] newSalt) {
        if (newSalt == null) {
            salt = null;
        }
        else {
            salt = new byte[newSalt.length];

            System.arraycopy(newSalt, 0, salt, 0, newSalt.length);
        }
    }

    protected abstract PBEParametersGenerator createPBEParametersGenerator();

    private BufferedBlockCipher createCipher(boolean forEncryption)
    {
        AESEngine engine = new AESEngine();
        CBCBlockCipher cbc = new CBCBlockCipher(engine);

        // PKCS7 padding is BouncyCastle's default here, so output is always whole 16-byte blocks
        // and encryption adds 1 to 16 bytes.
        PaddedBufferedBlockCipher padded = new PaddedBufferedBlockCipher(cbc);
        padded.init(forEncryption, createCipherParams());

        return padded;
    }

    private CipherParameters createCipherParams()
    {
        PBEParametersGenerator paramsGenerator =
            createPBEParametersGenerator();

        initPBEParamsGenerator(paramsGenerator);

        // Both sizes are in bits: KEY256 with BLOCK_SIZE 128 derives a 32-byte key and a 16-byte
        // IV from one generator run.
        CipherParameters params = paramsGenerator.generateDerivedParameters(
            keyLength.getBits(),
            BLOCK_SIZE);

        return params;
    }

    private void initPBEParamsGenerator(
        PBEParametersGenerator paramsGenerator)
    {
        // Salt is still null here unless setSalt was given an array.
        paramsGenerator.init(
            PBEParametersGenerator.PKCS5PasswordToBytes(passphrase),
            salt,
            iterationCount);
    }

    private byte[] decryptBytes(
        byte[] cipherText,
        BufferedBlockCipher cipher)
        throws IOException, InvalidCipherTextException
    {
        // getOutputSize bounds the output for the whole input plus buffered data, so one buffer
        // serves both steps; it is reused from offset zero after the first chunk has been copied
        // into the stream.
        byte[] outputBytes = new byte[cipher.getOutputSize(cipherText.length)];
        ByteArrayOutputStream clearTextStream = new ByteArrayOutputStream();

        int numBytes;

        // When decrypting, the padded cipher holds back the last block for unpadding: for 32 bytes
        // of ciphertext this returns 16, and doFinal returns the rest, for example 4 bytes for a
        // 20-byte message.
        numBytes = cipher.processBytes(
            cipherText,
            0,
            cipherText.length,
            outputBytes,
            0);

        if (numBytes > 0) {
            clearTextStream.write(outputBytes, 0, numBytes);
        }

        // This step removes the padding and throws InvalidCipherTextException when the final
        // block's padding is corrupt.
        numBytes = cipher.doFinal(outputBytes, 0);

        if (numBytes > 0) {
            clearTextStream.write(outputBytes, 0, numBytes);
        }

        clearTextStream.close();

        return clearTextStream.toByteArray();
    }

    private void decryptFile(
        File inputFile,
        File outputFile,
        BufferedBlockCipher cipher)
        throws IOException, InvalidCipherTextException
    {
        byte[] cipherText = Files.toByteArray(inputFile);

        // Output is written only after decryption succeeds, so a failure leaves outputFile
        // untouched.
        byte[] clearText = decryptBytes(cipherText, cipher);

        Files.write(clearText, outputFile);
    }

    private byte[] encryptBytes(
        byte[] clearText,
        BufferedBlockCipher cipher)
        throws IOException, InvalidCipherTextException
    {
        // For 20 bytes of clear text, getOutputSize gives 32; processBytes emits 16 and keeps 4
        // buffered, and doFinal pads and emits the last 16. A 16-byte input also yields 32 bytes,
        // because a full padding block is added.
        byte[] outputBytes = new byte[cipher.getOutputSize(clearText.length)];
        ByteArrayOutputStream cipherTextStream = new ByteArrayOutputStream();

        int numBytes;

        numBytes = cipher.processBytes(
            clearText,
            0,
            clearText.length,
            outputBytes,
            0);

        if (numBytes > 0) {
            cipherTextStream.write(outputBytes, 0, numBytes);
        }

        numBytes = cipher.doFinal(outputBytes, 0);

        if (numBytes > 0) {
            cipherTextStream.write(outputBytes, 0, numBytes);
        }

        cipherTextStream.close();

        return cipherTextStream.toByteArray();
    }

    private void encryptFile(
        File inputFile,
        File outputFile,
        BufferedBlockCipher cipher)
        throws IOException, InvalidCipherTextException
    {
        byte[] clearText = Files.toByteArray(inputFile);

        byte[] cipherText = encryptBytes(clearText, cipher);

        Files.write(cipherText, outputFile);
    }
}
