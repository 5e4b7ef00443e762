/*
 * Stand-in, not the library's code: replaces TrueZip 6.8.4's class of this name, which calls
 * BouncyCastle's MacOutputStream(OutputStream, Mac), a constructor gone since BouncyCastle 1.47,
 * while 029_crypto's PGP code needs 1.47 or later. It writes the RAES type 0 envelope that
 * TrueZip's own Type0RaesReadOnlyFile reads: header, AES-CTR ciphertext, then the first halves of
 * the key check MAC and of the ciphertext MAC.
 */
package de.schlichtherle.crypto.io.raes;

import de.schlichtherle.crypto.modes.SICSeekableBlockCipher;
import de.schlichtherle.io.util.LEDataOutputStream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

class Type0RaesOutputStream extends RaesOutputStream {

    /** "RAES" read as a little endian int. */
    private static final int SIGNATURE = 0x53454152;
    private static final int ITERATIONS = 2005;

    private final int keySizeBits;
    private final Mac mac = new HMac(new SHA256Digest());
    private final Mac klac = new HMac(new SHA256Digest());
    private final LEDataOutputStream envelope;
    private final long start;
    private boolean closed;

    Type0RaesOutputStream(OutputStream out, Type0RaesParameters parameters) throws IOException {
        super(out, null);
        char[] password = parameters.getCreatePasswd();
        if (password == null)
            throw new RaesKeyException();
        int keyStrength = parameters.getKeyStrength();
        if (keyStrength < 0 || keyStrength > 2)
            throw new IllegalArgumentException("Illegal cipher key strength: " + keyStrength + "!");
        int keyBytes = 16 + 8 * keyStrength;
        keySizeBits = keyBytes * 8;

        byte[] salt = new byte[keyBytes];
        new SecureRandom().nextBytes(salt);
        PBEParametersGenerator generator = new PKCS12ParametersGenerator(new SHA256Digest());
        byte[] passwordBytes = PBEParametersGenerator.PKCS12PasswordToBytes(password);
        Arrays.fill(password, '\0');
        generator.init(passwordBytes, salt, ITERATIONS);
        ParametersWithIV cipherParameters = (ParametersWithIV) generator.generateDerivedParameters(keySizeBits, 128);
        CipherParameters macParameters = generator.generateDerivedMacParameters(keySizeBits);
        Arrays.fill(passwordBytes, (byte) 0);

        BufferedBlockCipher aes = new BufferedBlockCipher(new SICSeekableBlockCipher(new AESFastEngine()));
        aes.init(true, cipherParameters);
        mac.init(macParameters);
        klac.init(macParameters);
        byte[] key = ((KeyParameter) cipherParameters.getParameters()).getKey();
        klac.update(key, 0, key.length);

        envelope = new LEDataOutputStream(out);
        envelope.writeInt(SIGNATURE);
        envelope.writeByte(0);
        envelope.writeByte(keyStrength);
        envelope.writeShort(ITERATIONS);
        envelope.write(salt);
        start = envelope.size();

        // The ciphertext goes to the envelope and into the MAC.
        this.out = new FilterOutputStream(envelope) {
            @Override
            public void write(int b) throws IOException {
                mac.update((byte) b);
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                mac.update(b, off, len);
                out.write(b, off, len);
            }
        };
        this.cipher = aes;
    }

    public int getKeySizeBits() {
        return keySizeBits;
    }

    public void close() throws IOException {
        if (closed)
            return;
        closed = true;
        try {
            finish();
            byte[] buffer = new byte[mac.getMacSize()];
            klac(klac, envelope.size() - start, buffer);
            envelope.write(buffer, 0, buffer.length / 2);
            mac.doFinal(buffer, 0);
            envelope.write(buffer, 0, buffer.length / 2);
        } finally {
            super.close();
        }
    }
}
