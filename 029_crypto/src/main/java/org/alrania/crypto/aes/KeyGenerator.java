package org.alrania.crypto.aes;

/**
 * The way an AES key and IV are derived from a passphrase.
 */
public enum KeyGenerator {

    /** PKCS #5 v2 (PBKDF2 with HMAC-SHA1). */
    PKCS5S2,

    /** OpenSSL's EVP_BytesToKey scheme (MD5, one iteration). */
    OPEN_SSL
}
