/*
 * Checks that FileChunkReader, given chunk size 3, returns "ab\ncd" as a single chunk, dropping
 * the final line break, and then reports no more chunks.
 */
package org.alrania.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChunkReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileEndingWithLineBreakReadsToTheEnd() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), "ab\ncd\n".getBytes(StandardCharsets.US_ASCII));
        FileChunkReader reader = new FileChunkReader(file, 3, "US-ASCII");
        reader.open();
        StringBuilder text = new StringBuilder();
        while (reader.hasNext()) {
            text.append(reader.next()).append('|');
        }
        reader.close();
        assertEquals("ab\ncd|", text.toString());
    }
}
