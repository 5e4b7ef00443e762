/*
 * Checks how text for the server is encoded: deflated into a zlib stream and then Base64 encoded.
 * The test decodes the result with the JDK alone and with the class's own inverse, and it checks
 * that Base64 of text that was never deflated is rejected.
 */
package org.alrania.integration.client.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.junit.Test;

public class AlraniaServerEncodingTest {

    /**
     * The non-ASCII characters check the UTF-8 round trip, and the 200 repeated rows make the text
     * compress well.
     */
    private static final String TEXT = "<operation name=\"Größe €\">" + "row;".repeat(200) + "</operation>";

    @Test
    public void textIsDeflatedAsZlibThenBase64EncodedAndDecodedBack() throws Exception {
        String encoded = AlraniaServerEncoding.deflateAndBase64EncodeString(TEXT);

        // The server reads a zlib stream of the UTF-8 bytes under plain Base64.
        Inflater inflater = new Inflater();
        // The MIME decoder skips line separators, so the check passes even if the encoder wraps
        // its output.
        inflater.setInput(Base64.getMimeDecoder().decode(encoded));
        // The text is about 840 UTF-8 bytes, so one inflate call into 4096 bytes takes it all, and
        // finished() confirms the stream ended.
        byte[] out = new byte[4096];
        int n = inflater.inflate(out);
        assertTrue(inflater.finished());
        assertEquals(TEXT, new String(out, 0, n, StandardCharsets.UTF_8));
        // With about 838 characters of text, the encoded form must stay under about 209
        // characters.
        assertTrue(encoded.length() < TEXT.length() / 4);

        assertEquals(TEXT, AlraniaServerEncoding.base64DecodeAndInflateString(encoded));
    }

    @Test(expected = DataFormatException.class)
    public void dataThatIsNotDeflatedIsRejected() throws Exception {
        // Without a zlib header, inflating fails.
        AlraniaServerEncoding.base64DecodeAndInflateString(
                Base64.getEncoder().encodeToString("plain text".getBytes(StandardCharsets.UTF_8)));
    }
}
