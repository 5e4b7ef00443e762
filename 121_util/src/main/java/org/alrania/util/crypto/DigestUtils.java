/*
 * Computes MD5 digests of file contents or strings through Guava's hashing, returned either as 16
 * raw bytes or as a lowercase hex string.
 */
package org.alrania.util.crypto;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

public final class DigestUtils {

    public static byte[] getMd5FileDigest(final File f) throws IOException {
        // Files.hash reads the whole file and reports read failures as IOException.
        return Files.hash(f, Hashing.md5()).asBytes();
    }

    public static String getMd5FileDigestString(final File f) throws IOException {
        return Files.hash(f, Hashing.md5()).toString();
    }

    public static byte[] getMd5Digest(final String s) {
        // The string's bytes come from the platform default charset, so non-ASCII text hashes
        // according to that charset.
        return Hashing.md5().hashBytes(s.getBytes()).asBytes();
    }

    public static String getMd5DigestAsHexString(final String s) {
        return Hashing.md5().hashBytes(s.getBytes()).toString();
    }

    private DigestUtils() {
    }
}
