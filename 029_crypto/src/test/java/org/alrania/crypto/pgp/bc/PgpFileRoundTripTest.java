/*
 * Exercises the Bouncy Castle OpenPGP classes end to end on files. generateKeys makes two
 * independent key rings once for the whole class. encryptSigned encrypts to the first ring's key
 * for USER and signs with the first secret ring. decrypt always opens messages with the first
 * secret ring, while the verification ring varies. The tests cover key ID lookup, a verified round
 * trip, a signer missing from the verification ring, a flipped byte, a wrong passphrase or ring,
 * and passphrase-only encryption.
 */
package org.alrania.crypto.pgp.bc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Date;

import org.alrania.crypto.CryptoException;
import org.alrania.crypto.Providers;
import org.alrania.crypto.pgp.FileBasedKey;
import org.alrania.crypto.pgp.FileDecryptionResult;
import org.alrania.crypto.pgp.FileDecryptor;
import org.alrania.crypto.pgp.FileEncryptor;
import org.alrania.crypto.pgp.MessageAuthenticationStatus;
import org.alrania.crypto.pgp.MessageIntegrity;
import org.alrania.crypto.pgp.PassphraseCrypto;
import org.alrania.crypto.pgp.SymmetricKeyAlgorithm;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PgpFileRoundTripTest {

    /**
     * Locks both secret rings; the same value unlocks them when decrypting.
     */
    private static final char[] PASSPHRASE = "key pass".toCharArray();
    /**
     * The user ID bound to the master key; encryptSigned looks up the recipient's public key by
     * it.
     */
    private static final String USER = "Test <test@example.org>";

    /**
     * A class rule keeps the folder, and so the key rings made in generateKeys, for every test in
     * the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File publicRing;
    private static File secretRing;
    private static File otherPublicRing;
    private static File otherSecretRing;
    private static long encryptionKeyId;

    @BeforeClass
    public static void generateKeys() throws Exception {
        // Must run before the key pair generator, which asks for the provider "BC" by name.
        Providers.registerBouncyCastle();
        // The second pair of rings has fresh keys under the same user ID, so it can stand for an
        // unknown signer and for a ring that cannot open the message.
        encryptionKeyId = writeKeyRings(publicRing = tmp.newFile("pub.asc"), secretRing = tmp.newFile("sec.asc"));
        writeKeyRings(otherPublicRing = tmp.newFile("other-pub.asc"), otherSecretRing = tmp.newFile("other-sec.asc"));
    }

    /** Writes a ring with an RSA signing master key and an RSA encryption subkey; returns the subkey's ID. */
    private static long writeKeyRings(File pub, File sec) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
        kpg.initialize(1024, new SecureRandom());
        Date now = new Date();
        // The master key may only sign, so messages have to be encrypted to the subkey.
        PGPKeyPair master = new JcaPGPKeyPair(PGPPublicKey.RSA_SIGN, kpg.generateKeyPair(), now);
        PGPKeyPair sub = new JcaPGPKeyPair(PGPPublicKey.RSA_ENCRYPT, kpg.generateKeyPair(), now);
        // The SHA-1 calculator serves both the ring generator and the encryptor that locks the
        // secret keys with PASSPHRASE under CAST5.
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
        // The two nulls are the hashed and unhashed signature subpackets, so the
        // self-certification carries none.
        PGPKeyRingGenerator gen = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, master, USER, sha1,
            null, null, new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_SIGN, HashAlgorithmTags.SHA1),
            new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.CAST5, sha1).setProvider("BC").build(PASSPHRASE));
        gen.addSubKey(sub);
        Files.write(gen.generatePublicKeyRing().getEncoded(), pub);
        Files.write(gen.generateSecretKeyRing().getEncoded(), sec);
        // Returns the subkey's ID, since only the encryption key appears as the message's
        // recipient and as a decryption key.
        return sub.getKeyID();
    }

    private File encryptSigned(String name, String text, boolean armor) throws Exception {
        // Each call gets its own folder so the same file name can be reused; the name travels
        // inside the message.
        File clear = new File(tmp.newFolder(), name);
        Files.write(text.getBytes("UTF-8"), clear);
        File encrypted = tmp.newFile();
        FileEncryptor encryptor = new FileEncryptor(new BouncyCastleEncryptor());
        encryptor.setArmor(armor);
        encryptor.signAndEncrypt(clear, encrypted, new FileBasedKey(publicRing, USER),
            new FileBasedKey(secretRing), PASSPHRASE);
        return encrypted;
    }

    /**
     * Always decrypts with the first secret ring; only the ring used to check the signature and
     * the passphrase vary.
     */
    private static FileDecryptionResult decrypt(File encrypted, File output, File verificationRing, char[] pass)
        throws Exception
    {
        FileDecryptor decryptor = new FileDecryptor(new BouncyCastleDecryptor());
        decryptor.setVerificationKey(new FileBasedKey(verificationRing));
        return decryptor.decrypt(encrypted, output, new FileBasedKey(secretRing), pass);
    }

    @Test
    public void signAndEncryptThenDecryptAndVerify() throws Exception {
        File encrypted = encryptSigned("report.csv", "id,name\n1,Alice\n", true);

        FileDecryptor decryptor = new FileDecryptor(new BouncyCastleDecryptor());
        // The message names the subkey as its recipient.
        assertEquals(Long.valueOf(encryptionKeyId), decryptor.getEncryptionKeyId(encrypted));
        InputStream keys = new FileInputStream(secretRing);
        long[] decryptionKeys = new BouncyCastleKeyStreamExaminer().findDecryptionKeyIds(keys);
        // The master key is sign-only, so the subkey is the secret ring's only decryption key.
        assertArrayEquals(new long[] {encryptionKeyId}, decryptionKeys);

        File outputFolder = tmp.newFolder();
        FileDecryptionResult result = decrypt(encrypted, outputFolder, publicRing, PASSPHRASE);

        // Given a folder, the decryptor writes into it under the file name stored in the message.
        assertEquals(new File(outputFolder, "report.csv"), result.decryptedFile());
        assertEquals("id,name\n1,Alice\n", Files.toString(result.decryptedFile(), Charsets.UTF_8));
        assertEquals(MessageAuthenticationStatus.AUTHENTICATION_VERIFIED, result.authenticationStatus());
        assertEquals(MessageIntegrity.INTEGRITY_VERIFIED, result.messageIntegrity());
    }

    @Test
    public void signatureFromAnUnknownKeyFailsAuthentication() throws Exception {
        File encrypted = encryptSigned("a.txt", "hello", false);

        // The other public ring lacks the signer's key.
        FileDecryptionResult result = decrypt(encrypted, tmp.newFile(), otherPublicRing, PASSPHRASE);

        // Decryption itself succeeds because the secret ring is right; only the signature check
        // fails, and integrity is unaffected.
        assertEquals(MessageAuthenticationStatus.AUTHENTICATION_FAILED, result.authenticationStatus());
        assertEquals(MessageIntegrity.INTEGRITY_VERIFIED, result.messageIntegrity());
    }

    @Test
    public void tamperedFileFailsIntegrity() throws Exception {
        // Unarmored output, so the last byte of the file belongs to the binary packet data rather
        // than to ASCII armor.
        File encrypted = encryptSigned("a.txt", "hello", false);
        byte[] bytes = Files.toByteArray(encrypted);
        bytes[bytes.length - 1] ^= 1; // last byte of the modification detection code
        Files.write(bytes, encrypted);

        FileDecryptionResult result = decrypt(encrypted, tmp.newFile(), publicRing, PASSPHRASE);

        // Decryption still returns a result; the change shows only in the integrity status.
        assertEquals(MessageIntegrity.INTEGRITY_FAILED, result.messageIntegrity());
    }

    @Test
    public void wrongPassphraseOrWrongSecretKeyIsRefused() throws Exception {
        File encrypted = encryptSigned("a.txt", "hello", true);
        try {
            // The ring is the right one but cannot be unlocked with this passphrase.
            decrypt(encrypted, tmp.newFile(), publicRing, "nope".toCharArray());
            fail("wrong passphrase");
        }
        catch (CryptoException expected) {
            // the secret key cannot be unlocked
        }
        try {
            // The other secret ring holds no key with the message's recipient ID.
            new FileDecryptor(new BouncyCastleDecryptor())
                .decrypt(encrypted, tmp.newFile(), new FileBasedKey(otherSecretRing), PASSPHRASE);
            fail("the key ring holds no key for this message");
        }
        catch (CryptoException expected) {
            // no matching key
        }
    }

    @Test
    public void passphraseCryptoRoundTrip() throws Exception {
        // Needs no key rings; the passphrase alone yields the key.
        PassphraseCrypto crypto = new BouncyCastlePassphraseCryptoImpl();
        byte[] clear = "symmetric secret".getBytes("UTF-8");
        // AES_256 is chosen here, yet decrypt is given no algorithm.
        byte[] encrypted = crypto.encrypt(clear, "pw".toCharArray(), SymmetricKeyAlgorithm.AES_256);
        assertArrayEquals(clear, crypto.decrypt(encrypted, "pw".toCharArray()));
        try {
            crypto.decrypt(encrypted, "other".toCharArray());
            fail("wrong passphrase");
        }
        catch (CryptoException expected) {
            // quick check of the session key fails
        }
    }
}
