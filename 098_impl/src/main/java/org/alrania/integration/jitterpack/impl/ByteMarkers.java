package org.alrania.integration.jitterpack.impl;

import java.util.Arrays;

final class ByteMarkers {

    // Marker bytes at the start of an encrypted Jitterpak
    private static final byte[] ENCRYPTED
        = new byte[] { 'R', 'A', 'E', 'S' };

    /**
     * @param rawBytes
     *  - The bytes to check
     * @return
     *  Whether these bytes match the marker bytes
     */
    static boolean isEncrypted(byte[] rawBytes) {
        // Arrays.equals also compares length, so rawBytes must be exactly the four marker bytes,
        // not a longer leading block.
        return Arrays.equals(rawBytes, ENCRYPTED);
    }

    private ByteMarkers() {}

}
