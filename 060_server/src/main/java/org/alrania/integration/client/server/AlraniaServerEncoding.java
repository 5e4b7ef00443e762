/*
 * Converts strings to and from the server's wire form by delegating to ZipUtils with one fixed
 * UTF-8 charset, so both directions use the same charset.
 */
package org.alrania.integration.client.server;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.zip.DataFormatException;

import org.alrania.util.zip.ZipUtils;

public final class AlraniaServerEncoding {

    private static final Charset SERVER_ENCODING = Charsets.UTF_8;

    /**
     * An unsupported-encoding error cannot be expected for UTF-8, so it is rethrown unchecked; a
     * DataFormatException from bad input still reaches the caller.
     */
    public static String base64DecodeAndInflateString(final String input) throws DataFormatException {
        try {
            return ZipUtils.base64DecodeAndInflateString(input, SERVER_ENCODING);
        } catch (final UnsupportedEncodingException e) {
            // SERVER_ENCODING should always be supported
            throw new RuntimeException(e);
        }
    }

    public static String deflateAndBase64EncodeString(final String input) throws IOException {
        return ZipUtils.deflateAndBase64EncodeString(input, SERVER_ENCODING);
    }

    private AlraniaServerEncoding() {
        // do nothing
    }
}
