/*
 * Gives parsers byte-level random access to a file through one cached window aligned to 64 KB
 * blocks. at() opens the file lazily on first use, refills the window whenever a position falls
 * outside it, and returns 0 for positions outside the file. Every other reading method goes
 * through at(), so they all share the window and the open handle. The size is read once at
 * construction, so later growth of the file is not seen. close() drops both the window and the
 * handle, and the next at() reopens the file.
 */
package org.alrania.util.csv;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/**
 * Random access to the bytes of a file through a buffered window, for parsers that walk a file by
 * position. Positions are byte offsets. A position outside the file reads as the byte 0, which the
 * parsers take as the end of the data. Strings are decoded in the current encoding.
 */
public class FileContents implements Closeable {
    private static final int BLOCK_SIZE = 64 * 1024;

    private final File file;
    private final long size;
    /**
     * This can be changed between calls; getStr and indexOf use whatever is set at the time they
     * run.
     */
    private Charset encoding;
    private RandomAccessFile raf;
    private final byte[] buffer = new byte[BLOCK_SIZE];
    /**
     * The window holds the bytes from bufferStart up to bufferStart + bufferLength, exclusive.
     */
    private long bufferStart;
    private int bufferLength;

    public FileContents(String fileName) {
        this(new File(fileName), Charset.defaultCharset());
    }

    public FileContents(File file, Charset encoding) {
        this.file = file;
        this.encoding = encoding;
        // The length is fixed here, and every later range check compares against it.
        this.size = file.length();
    }

    public void setEncoding(Charset encoding) {
        this.encoding = encoding;
    }

    public String getFileName() {
        return file.getPath();
    }

    public long size() {
        return size;
    }

    /**
     * Returns the byte at pos, or 0 when pos lies outside the file. The first call opens the
     * file, so a missing file fails here.
     */
    public byte at(long pos) throws IOException {
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
        }
        // Positions outside the file return 0 without touching the window.
        if (pos < 0 || pos >= size) {
            return 0;
        }
        if (pos < bufferStart || pos >= bufferStart + bufferLength) {
            // The window starts at the block boundary, so position 70000 loads from 65536.
            bufferStart = pos - pos % BLOCK_SIZE;
            raf.seek(bufferStart);
            // The read is capped at the end of the file. A result of -1 becomes 0, which the next
            // check turns into a 0 return.
            bufferLength = Math.max(0, raf.read(buffer, 0, (int) Math.min(BLOCK_SIZE, size - bufferStart)));
            // A short read leaves pos beyond the bytes actually loaded.
            if (pos >= bufferStart + bufferLength) {
                return 0;
            }
        }
        return buffer[(int) (pos - bufferStart)];
    }

    /**
     * Decodes length bytes from pos; the part beyond the end of the file is left out.
     */
    public String getStr(long pos, int length) {
        // The range is clipped to the file, so with a size of 10, pos 8 and length 5 decode 2
        // bytes.
        long end = Math.min(pos + length, size);
        // A negative pos, a non-positive length, or a pos at or beyond the end gives "".
        if (pos < 0 || end <= pos) {
            return "";
        }
        byte[] bytes = new byte[(int) (end - pos)];
        try {
            // Bytes are copied one at a time through at(), which may move the window. A multibyte
            // character cut off by the range decodes as a replacement character.
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = at(pos + i);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new String(bytes, encoding);
    }

    /**
     * Returns the number of bytes from start, before end, up to the first byte that is one of the
     * terminators; 0 when start is on a terminator.
     */
    public int findNextTokenLength(long start, long end, String terminators) {
        long pos = start;
        try {
            // Masking with 0xFF reads the byte as unsigned, so bytes 128 to 255 compare with the
            // characters of the same code.
            while (pos < end && terminators.indexOf((char) (at(pos) & 0xFF)) < 0) {
                pos++;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // When no terminator is found, the result is end - start.
        return (int) (pos - start);
    }

    /**
     * Returns the number of bytes from start, before end, up to the first terminator; with
     * {@link ParseQuoteFlag#TRUE} a terminator between a quote and its closing match is passed
     * over, so for a="&gt;"&gt; the second '&gt;' is found.
     */
    public int findNextTokenLength(long start, long end, char terminator, ParseQuoteFlag flag) throws IOException {
        long pos = start;
        // Zero means the scan is not inside a quote.
        char quote = 0;
        for (; pos < end; pos++) {
            char ch = (char) (at(pos) & 0xFF);
            if (quote != 0) {
                // Only the same kind of quote closes it, so a double quote inside single quotes is
                // plain text.
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == terminator) {
                break;
            } else if (flag == ParseQuoteFlag.TRUE && (ch == '"' || ch == '\'')) {
                quote = ch;
            }
        }
        return (int) (pos - start);
    }

    /**
     * Whether the bytes at pos spell the delimiter.
     */
    public boolean checkDelimiter(long pos, String delimiter) throws IOException {
        for (int i = 0; i < delimiter.length(); i++) {
            // Each character is narrowed to one byte, and bytes beyond the file read as 0.
            if (at(pos + i) != (byte) delimiter.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the position of the first occurrence of s, in the current encoding, at or after
     * from, or -1.
     */
    public long indexOf(String s, long from) throws IOException {
        // s is encoded with the current encoding, and each position is then compared byte by byte.
        byte[] bytes = s.getBytes(encoding);
        // The bound ensures a match lies wholly inside the file. The cost grows with the file size
        // times the length of s.
        for (long pos = Math.max(from, 0); pos + bytes.length <= size; pos++) {
            int i = 0;
            while (i < bytes.length && at(pos + i) == bytes[i]) {
                i++;
            }
            if (i == bytes.length) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Describes pos for messages as its 1-based line and column, counting lines by '\n'.
     */
    public String getLocation(long pos) throws IOException {
        int line = 1;
        long lineStart = 0;
        // The scan starts at the beginning of the file on every call, so the cost grows with pos.
        for (long i = 0; i < pos && i < size; i++) {
            if (at(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        return getFileName() + " line " + line + ", column " + (pos - lineStart + 1);
    }

    @Override
    public void close() throws IOException {
        // Clearing the window stops a reopened file from serving bytes cached before close.
        bufferLength = 0;
        if (raf != null) {
            raf.close();
            raf = null;
        }
    }
}
