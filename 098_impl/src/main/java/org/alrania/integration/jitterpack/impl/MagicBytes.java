/*
 * Holds a fixed four-byte marker and offers writing it to a stream and comparing a byte array with
 * it.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

final class MagicBytes {

    private static final byte[] MAGIC = { (byte) 0xfe, (byte) 0xb2, (byte) 0xde, (byte) 0xc7 };

    // ~ Methods ---------------------------------------------------------------------------------

    static int length() {
        return MAGIC.length;
    }

    static void writeToStream(DataOutputStream dos) throws IOException {
        dos.write(MAGIC);
    }

    static boolean areMagic(byte[] bytes) {
        // Only an array of exactly four bytes with the same values matches; a null array or one of
        // any other length returns false.
        return Arrays.equals(bytes, MAGIC);
    }

}
