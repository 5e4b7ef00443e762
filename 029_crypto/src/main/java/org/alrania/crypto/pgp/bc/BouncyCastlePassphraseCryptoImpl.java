/*
 * Implements password-based OpenPGP encryption and decryption of byte arrays through Bouncy
 * Castle. Encryption wraps the plain text in a binary literal packet and compresses it with ZIP.
 * It then encrypts the result under the password with an integrity check. Decryption unwinds the
 * same layers in reverse, using a fresh DecryptWorker per call. Provider and PGP errors are
 * rethrown as CryptoException, while IOException and any cast failure caused by an unexpected
 * packet layout pass through unchanged.
 */
package org.alrania.crypto.pgp.bc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPBEEncryptedData;
import org.bouncycastle.openpgp.PGPUtil;
import org.alrania.crypto.CryptoException;
import org.alrania.crypto.pgp.PassphraseCrypto;
import org.alrania.crypto.pgp.SymmetricKeyAlgorithm;

final class BouncyCastlePassphraseCryptoImpl implements PassphraseCrypto {

    @Override
    public byte[] decrypt(final byte[] ciperText, final char[] passPhrase)
            throws IOException, CryptoException {

        final DecryptWorker worker = new DecryptWorker();
        return worker.goToWork(ciperText, passPhrase);
    }

    @Override
    public byte[] encrypt(final byte[] plainText, final char[] password,
            final SymmetricKeyAlgorithm algorithm) throws IOException,
            CryptoException {

        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final ByteArrayOutputStream dataBytes = new ByteArrayOutputStream();
            // Data flows from plainText into the literal stream, then the ZIP compressor, then
            // dataBytes; the nesting of the open calls fixes that order.
            final PGPCompressedDataGenerator compressedDataGenerator =
                    new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
            final OutputStream literalDataGeneratorOutputStream =
                    compressedDataGenerator.open(dataBytes);
            final PGPLiteralDataGenerator literalDataGenerator =
                    new PGPLiteralDataGenerator();
            // The literal packet is marked binary, carries the console file name, declares
            // plainText.length up front and is stamped with the current time.
            final OutputStream outputStream =
                    literalDataGenerator
                            .open(literalDataGeneratorOutputStream,
                                    PGPLiteralData.BINARY, PGPLiteralData.CONSOLE,
                                    plainText.length, new Date());
            outputStream.write(plainText);
            // The literal generator must close before the compressor, so that the inner packet is
            // finished before the outer one is flushed into dataBytes.
            literalDataGenerator.close();
            compressedDataGenerator.close();
            // The true flag appends an integrity check packet, and
            // SymmetricKeyAlgorithmMap.convert turns the enum into the id the generator takes.
            final PGPEncryptedDataGenerator encryptedDataGenerator =
                    new PGPEncryptedDataGenerator(
                            SymmetricKeyAlgorithmMap.convert(algorithm), true,
                            new SecureRandom(), BouncyCastleProvider.PROVIDER_NAME);
            // A single password method is registered, so the output carries no public-key
            // recipient.
            encryptedDataGenerator.addMethod(password);
            final byte[] bytes = dataBytes.toByteArray();
            // Opening with the exact length writes a definite-length encrypted packet around the
            // already compressed bytes.
            final OutputStream encrytedOutputStream =
                    encryptedDataGenerator.open(baos, bytes.length);
            encrytedOutputStream.write(bytes);
            // Closing finishes the packet, including the integrity trailer, before baos is read.
            encrytedOutputStream.close();
            return baos.toByteArray();

        } catch (final NoSuchProviderException e) {
            throw new CryptoException(e.getMessage(), e);
        } catch (final PGPException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    private static class DecryptWorker {

        /**
         * Decrypts by locating the password-encrypted packet and reading its decompressed literal
         * content in full, and only after that checking integrity.
         */
        public byte[] goToWork(final byte[] ciperText, final char[] passPhrase)
                throws IOException, CryptoException {
            try {
                final PGPPBEEncryptedData encryptedData =
                        extractEncryptedData(ciperText);
                final byte[] plainText = decryptLiteralData(
                        extractLiteralData(encryptedData, passPhrase));
                // verify() checks the modification detection code at the end of the decrypted
                // stream, so it has to run after the literal data has been read to its end. A
                // message without integrity protection is returned unchecked.
                if (encryptedData.isIntegrityProtected()
                        && !encryptedData.verify()) {
                    // Thrown as PGPException so that the catch below wraps it into CryptoException
                    // like any other library failure.
                    throw new PGPException("Message failed integrity check");
                }
                return plainText;
            } catch (final NoSuchProviderException e) {
                throw new CryptoException(e.getMessage(), e);
            } catch (final PGPException e) {
                throw new CryptoException(e.getMessage(), e);
            }
        }

        private PGPPBEEncryptedData extractEncryptedData(final byte[] ciperText)
                throws IOException {
            final PGPObjectFactory factory = createObjectFactory(ciperText);
            final Object message = factory.nextObject();
            final PGPEncryptedDataList encryptedData;
            // If the first object is some other packet, the second object is taken as the list,
            // and a ClassCastException follows if it is not one.
            if (message instanceof PGPEncryptedDataList) {
                encryptedData = (PGPEncryptedDataList) message;
            } else {
                encryptedData = (PGPEncryptedDataList) factory.nextObject();
            }
            // Only the first entry is used, and it must be password-encrypted; a public-key entry
            // in that position raises ClassCastException.
            return (PGPPBEEncryptedData) encryptedData.get(0);
        }

        private PGPObjectFactory createObjectFactory(final byte[] ciperText)
                throws IOException {
            // The decoder stream accepts both ASCII-armored and binary input.
            final InputStream decoderStream =
                    PGPUtil.getDecoderStream(new ByteArrayInputStream(ciperText));
            return new PGPObjectFactory(decoderStream);
        }

        private PGPLiteralData extractLiteralData(
                final PGPPBEEncryptedData encryptedData, final char[] passPhrase)
                throws IOException, PGPException, NoSuchProviderException {
            // A passphrase the library rejects surfaces here as PGPException, which goToWork turns
            // into CryptoException.
            final InputStream decrypted =
                    encryptedData.getDataStream(passPhrase,
                            BouncyCastleProvider.PROVIDER_NAME);
            final PGPObjectFactory factory = new PGPObjectFactory(decrypted);
            // Expects exactly compressed data wrapping literal data, which is the layout encrypt
            // produces; any other layout throws ClassCastException.
            final PGPCompressedData data = (PGPCompressedData) factory.nextObject();
            final PGPObjectFactory compressedFactory =
                    new PGPObjectFactory(data.getDataStream());
            return (PGPLiteralData) compressedFactory.nextObject();
        }

        private byte[] decryptLiteralData(final PGPLiteralData literalData)
                throws IOException {
            final InputStream inputStream = literalData.getInputStream();
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int c;
            // Copies one byte at a time until read returns -1, so an empty literal packet yields
            // an empty array.
            while ((c = inputStream.read()) >= 0) {
                baos.write(c);
            }
            final byte[] rval = baos.toByteArray();
            baos.close();
            return rval;
        }
    }
}
