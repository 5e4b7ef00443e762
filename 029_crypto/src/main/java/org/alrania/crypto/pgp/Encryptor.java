/*
 * Encryption contract working on whole byte arrays; ascii selects armored text output, and
 * signAndEncrypt also signs with a passphrase-protected key. Message info and compression are kept
 * as worker state across calls, and FileEncryptor sets the message info before each call.
 */
package org.alrania.crypto.pgp;

import java.io.IOException;
import java.util.Date;

import org.alrania.crypto.CryptoException;

public interface Encryptor {

    enum Compression {
        NONE,
        ZIP,
        ZLIB,
        BZIP2
    }

    byte[] encrypt(byte[] clearText, Key key, boolean ascii)
        throws CryptoException, IOException;

    byte[] signAndEncrypt(
        byte[] clearText,
        Key key,
        boolean ascii,
        Key signingKey,
        char[] passphrase)
        throws CryptoException, IOException;

    void setMessageInfo(String fileName, Date fileDate);

    void setCompression(Compression compression);
}
