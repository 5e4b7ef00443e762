/*
 * Reports whether a file starts like an encrypted Jitterpak by reading its first four bytes and
 * passing them to ByteMarkers.isEncrypted.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.alrania.io.KongaIoUtils;

final class EncryptionChecker {

    public static boolean isPossibleEncryptedJitterPack(File jitterpackFile) throws IOException {
        InputStream stream = new FileInputStream(jitterpackFile);
        try {
            // A file shorter than four bytes yields a short read, so the method returns false
            // without consulting the marker check.
            byte[] buf = new byte[4];
            return stream.read(buf) == buf.length && ByteMarkers.isEncrypted(buf);
        } finally {
            KongaIoUtils.close(stream);
        }
    }

    private EncryptionChecker() {}

}
