/*
 * Checks the Bouncy Castle AES cipher in both directions. With PKCS5S2 derivation it round-trips
 * bytes and refuses a wrong passphrase. With OPEN_SSL derivation its file output matches openssl
 * enc byte for byte and decrypts back.
 */
package org.alrania.crypto.aes.bc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.common.io.Files;

import java.io.File;
import java.util.Arrays;

import org.alrania.crypto.CryptoException;
import org.alrania.crypto.aes.AesCipher;
import org.alrania.crypto.aes.AesKeyLength;
import org.alrania.crypto.aes.KeyGenerator;
import org.apache.commons.codec.binary.Hex;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BouncyCastleAesProviderTest {

    /**
     * A fixed salt makes the output repeatable, which the comparison with the openssl output
     * needs.
     */
    private static final byte[] SALT = {1, 2, 3, 4, 5, 6, 7, 8};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every cipher shares the salt, so two ciphers differ only in passphrase and in what each test
     * sets afterwards.
     */
    private static AesCipher cipher(KeyGenerator generator, String passphrase) {
        AesCipher cipher = BouncyCastleAesProvider.getInstance().newCipher(generator);
        cipher.setPassphrase(passphrase.toCharArray());
        cipher.setSalt(SALT);
        return cipher;
    }

    @Test
    public void pkcs5s2BytesRoundTripAndWrongPassphraseFails() throws Exception {
        // Longer than one block, so the cipher text spans several blocks and padding is exercised.
        byte[] clear = "some password text, longer than one AES block".getBytes("UTF-8");
        AesCipher cipher = cipher(KeyGenerator.PKCS5S2, "right");
        cipher.setKeyLength(AesKeyLength.KEY256);
        cipher.setIterationCount(1000);

        byte[] encrypted = cipher.encrypt(clear);
        assertFalse(Arrays.equals(clear, encrypted));
        assertArrayEquals(clear, cipher.decrypt(encrypted));

        // Same salt, key length and iteration count as the first cipher, so only the passphrase
        // differs.
        AesCipher wrong = cipher(KeyGenerator.PKCS5S2, "wrong");
        wrong.setKeyLength(AesKeyLength.KEY256);
        wrong.setIterationCount(1000);
        try {
            wrong.decrypt(encrypted);
            fail("decrypting with the wrong passphrase must fail");
        }
        catch (CryptoException expected) {
            // bad padding
        }
    }

    @Test
    public void openSslFileMatchesOpensslEncAndRoundTrips() throws Exception {
        // openssl enc -aes-128-cbc -md md5 -pass pass:s3cret -S 0102030405060708
        String expected = "9948c5854d732ff84d5380b27885cb4eaaddd301a8ce4de764ba289204278fa2";
        File clear = tmp.newFile("clear.txt");
        File encrypted = tmp.newFile("clear.txt.aes");
        File decrypted = tmp.newFile("decrypted.txt");
        Files.write("Alrania interop text".getBytes("UTF-8"), clear);

        AesCipher cipher = cipher(KeyGenerator.OPEN_SSL, "s3cret");
        cipher.setIterationCount(1000); // OpenSSL derivation always uses one iteration
        cipher.encrypt(clear, encrypted);
        // The whole encrypted file, hex-encoded, must equal what the openssl command above
        // produced for the same passphrase and salt.
        assertEquals(expected, Hex.encodeHexString(Files.toByteArray(encrypted)));

        cipher.decrypt(encrypted, decrypted);
        assertArrayEquals(Files.toByteArray(clear), Files.toByteArray(decrypted));
    }
}
