/*
 * Turns an encrypted update-service response into a VersionInfo. parse Base64-decodes the text and
 * decrypts the bytes with a password-based cryptographer built from the fixed algorithm,
 * passphrase and salt constants. It then hands the resulting clear text to the wrapped parser.
 * encrypt performs the reverse steps with the same settings, so tests can produce input that parse
 * accepts. The default crypto provider is registered when the class loads, before any
 * cryptographer is built.
 */
package org.alrania.integration.client.info;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.alrania.application.update.HttpVersionInfoSupplier;
import org.alrania.application.update.VersionInfo;
import org.alrania.crypto.Providers;
import org.alrania.util.crypto.DefaultPBEStringCryptographer;
import org.alrania.util.crypto.PBEStringCryptographer;
import org.alrania.util.crypto.StringCryptographerException;
import org.alrania.util.crypto.StringDecrypterException;

/**
 * A parser for the version information in the format expected by
 * the Alrania client application.
 *
 */
public final class ClientVersionInfoParser implements HttpVersionInfoSupplier.ResponseParser {

    private static final String PBE_ALGORITHM = "PBEWITHMD5AND128BITAES-CBC-OPENSSL";
    private static final String PBE_PASS = "PBE_PASSPHRASE_PLACEHOLDER";
    private static final String PBE_SALT = "PBE_SALT_PLACEHOLDER";
    
    private final HttpVersionInfoSupplier.ResponseParser clearTextParser;
    
    static {
        // Runs once per class load, ahead of every createCrypto call from parse or encrypt.
        Providers.registerDefaultProvider();
    }
    
    public ClientVersionInfoParser(HttpVersionInfoSupplier.ResponseParser clearTextParser) {
        // A null parser fails here with NullPointerException rather than later inside parse.
        this.clearTextParser = Preconditions.checkNotNull(clearTextParser);
    }
    
    /** {@inheritDoc} */
    @Override
    public VersionInfo parse(String input) throws Exception {
        try {
            String decodedInput = decryptResponse(input);
            return this.clearTextParser.parse(decodedInput);
        } catch (Exception e) {
        	String msg = "The Update Service returned an unexpected response. Please contact support.";
            throw new Exception(msg, e);
        }
    }
    
    /**
     * Decrypt the given string. The cyphertext is assumed to be Base64 encoded and encrypted
     * with the appropriate algorithm and using the salt for this cypher.
     * 
     * @param cyphertext
     * @return cleartext
     */
    private String decryptResponse(String cyphertext) throws StringCryptographerException, StringDecrypterException {
        // A fresh cryptographer is built on each call, so no cryptographer state is shared between
        // responses.
        PBEStringCryptographer crypto = createCrypto();
        Base64 base64 = new Base64();
        byte[] cyphertextBytes = base64.decode(getBytes(cyphertext));
        return crypto.decrypt(cyphertextBytes);
    }

    /**
     * Initialize the PBE cryptographer in the way expected by the Alrania client application.
     */
    private static PBEStringCryptographer createCrypto() throws StringCryptographerException {
        // Salt and passphrase must match those used to encrypt the response, so changing either
        // here makes existing responses undecryptable.
        byte[] saltBytes = getBytes(PBE_SALT);
        PBEStringCryptographer crypto = new DefaultPBEStringCryptographer(saltBytes, 1);
        crypto.setAlgorithm(PBE_ALGORITHM);
        crypto.setPassphrase(PBE_PASS);
        return crypto;
    }

    /**
     * Get the byte array of the given string using the US-ASCII charset.
     */
    private static byte[] getBytes(String str) {
        try {
            // US-ASCII is a charset every JVM supports, so the catch is not expected to run.
            // Characters outside ASCII are replaced during encoding.
            return str.getBytes(Charsets.US_ASCII.name());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Creates an encoded string. <b>Only used in unit tests</b> in order to cipher the server's
     * response.
     */
    @VisibleForTesting
    static String encrypt(String str) throws Exception {
        PBEStringCryptographer crypto = createCrypto();
        byte[] encryptedStr = crypto.encrypt(str);
        Base64 base64 = new Base64();
        return new String(
                base64.encode(encryptedStr),
                Charsets.US_ASCII);
    }
}
