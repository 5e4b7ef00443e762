package org.alrania.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Splits a file into chunks of at least chunkSize bytes, each extended to the end of its line, and
 * reads them by number, forwards or backwards. open() must be called first.
 */
public class FileChunkReader {
    private final File m_file;
    private final int m_chunkSize;
    private final String m_charsetName;
    private boolean m_open;
    private int m_currentChunk;
    private RandomAccessFile m_reader;
    private long m_fileSize;
    /**
     * Maps each chunk number, from 1, to the file offset where that chunk starts.
     */
    private Map<Integer, Long> m_pageBreaks;

    /**
     * Constructor
     * 
     * @param file
     *            File to read
     * @param chunkSize
     *            Size of one chunk
     */
    public FileChunkReader(final File file, final int chunkSize) {
        this(file, chunkSize, null);
    }

    /**
     * Constructor
     * 
     * @param file
     *            File to read
     * @param chunkSize
     *            Size of one chunk
     * @param charset
     *            Charset of the file
     */
    public FileChunkReader(final File file, final int chunkSize, final String charset) {
        Preconditions.checkNotNull(file, "file");
        Preconditions.checkArgument(chunkSize > 0, "chunkSize must be > 0 (was " + chunkSize + ")");
        m_file = file;
        m_chunkSize = chunkSize;
        m_charsetName = charset != null ? charset : Charset.defaultCharset().name();
        // Chunks are numbered from 1; 0 means no chunk has been read yet
        m_currentChunk = 0;
    }

    /**
     * Close the m_reader
     */
    public void close() {
        if (m_open) {
            KongaIoUtils.close(m_reader);
            m_reader = null;
        }
        m_open = false;
    }

    /**
     * Get from next chunk
     *
     * @return Next chunk
     * @throws IOException
     */
    public String next() throws IOException {
        checkOpen();
    
        if (!hasNext()) return null;
        return readForward();
    }

    private void checkOpen() throws IOException {
        if (!m_open) throw new IOException("This m_reader has not been opened.");
    }

    /**
     * Check if one can read forward
     *
     * @return True if can read forward
     */
    public boolean hasNext() {
        // Needs open() first, since the page-break map is only created there.
        return m_currentChunk < getNumberOfChunks();
    }

    /**
     * Get next chunk
     *
     * @return Next chunk
     * @throws IOException
     */
    private String readForward() throws IOException {
    
        // Move to next chunk
        return moveToChunk(m_currentChunk + 1);
    }

    /**
     * The end offset is inclusive; a chunk ends just before the next one starts, so it keeps its
     * '\n'. E.g. if chunk 2 starts at 15, chunk 1 covers bytes 0 to 14.
     */
    private String moveToChunk(int chunk) throws IOException {
    
        // Find position of the chunk
        final long startOffset = m_pageBreaks.get(chunk);
        final long endOffset;
        if (chunk == getNumberOfChunks()) {
            endOffset = m_fileSize;
        } else {
            endOffset = m_pageBreaks.get(chunk + 1) - 1;
        }
    
        // Read from file
        final String data = readFromFile(startOffset, endOffset);
    
        // Update current chunk
        m_currentChunk = chunk;
        
        return data;
    }

    private String readFromFile(long startOffset, long endOffset) throws IOException {
        
        // Seek to start
        m_reader.seek(startOffset);
        
        // Read
        byte[] buffer = new byte[(int)(endOffset - startOffset) + 1];
        // The string is bounded by the read count; for the last chunk the buffer is one byte
        // longer than what remains.
        int read = m_reader.read(buffer, 0, buffer.length);
        
        // Check if the last character is newline
        if (read > 0 && (buffer[read - 1] == '\n' || buffer[read - 1] == '\r')) {
            // Only one byte is dropped, so with "\r\n" the '\r' stays.
            read--;
        }
        
        // Convert string
        return new String(buffer, 0, read, m_charsetName);
    }

    /**
     * Get previous chunk.
     *
     * @return Previous chunk
     * @throws IOException
     */
    public String previous() throws IOException {
        checkOpen();
    
        if (!hasPrevious()) return null;
        return readBackward();
    }

    /**
     * Check whether the reader has chunks to read backwards
     *
     * @return True if can read backwards
     */
    public boolean hasPrevious() {
        // Chunk 1 has no previous chunk; 0 means nothing has been read yet.
        return m_currentChunk > 1;
    }

    /**
     * Get previous chunk
     *
     * @return Previous chunk
     * @throws IOException
     */
    private String readBackward() throws IOException {
        return moveToChunk(m_currentChunk - 1);
    }

    /**
     * Open and locate chunks
     * 
     * @throws IOException
     */
    public void open() throws IOException {
        if (m_open) return;
        m_pageBreaks = Maps.newHashMap();
        m_reader = new RandomAccessFile(m_file, "r");
        try {
            m_fileSize = m_reader.length();
            // An empty file gets no page breaks, so it has zero chunks and hasNext() is false.
            if (m_fileSize > 0) locatePageBreaks();
            // Set only after the scan succeeds; if it throws, the finally block closes the file.
            m_open = true;
        } finally {
            if (!m_open) {
                KongaIoUtils.close(m_reader);
            }
        }
    }

    private void locatePageBreaks() throws IOException {
        // Start of first chunk
        int chunkIndex = 1;
        m_pageBreaks.put(chunkIndex, 0l);
        
        // Find breaks; each chunk ends at the first line break after chunkSize bytes
        long start = m_chunkSize;
        // E.g. with chunkSize 100 and the first '\n' at or after offset 100 sitting at 130, chunk
        // 2 starts at 131 and the next search begins at 231.
        while (start < m_fileSize) {

            final long chunkEnd = lookForLineBreak(start);
            if (chunkEnd >= m_fileSize) break;
            
            // New chunk
            start = chunkEnd + m_chunkSize;
            m_pageBreaks.put(++chunkIndex, chunkEnd);
        }
    }

    /**
     * Looks for line breaks from the file, starting from offset position and
     * returns first character after a line break.
     * 
     * @param offset
     *            Start of reading for finding line breaks.
     * @return Offset to a first file character after a line break
     * @throws IOException
     */
    private long lookForLineBreak(long offset) throws IOException {
        
        final int readAhead = 500;
    
        long position = offset;
        while (position < m_fileSize) {
            
            // Create buffer for reading
            int bufferSize = (int)(Math.min(position + readAhead, m_fileSize) - position + 1);
            byte[] buffer = new byte[bufferSize];
            
            // Seek to position
            m_reader.seek(position);
    
            // Read
            int read = m_reader.read(buffer);
            if (read == -1) break;
    
            for (int i = 0; i < bufferSize; i++) {
                if (buffer[i] == '\n') {
                    // The offset just past the '\n', i.e. the start of the next line.
                    return position + i + 1;
                }
            }
    
            position += bufferSize;
        }
    
        // With no '\n' left, the break is the end of the file.
        return m_fileSize;
    }

    /**
     * Get number of chunks.
     *
     * @return Number of chunks
     */
    public int getNumberOfChunks() {
        return m_pageBreaks.size();
    }

    /**
     * Goes to a certain chunk
     *
     * @param chunk
     *            Chunk to move to
     * @return String of thr chunk
     * @throws IOException
     */
    public String gotoChunk(int chunk) throws IOException {
    
        // Moves the current position, so next() and previous() continue from this chunk.
        Preconditions.checkArgument(chunk <= getNumberOfChunks(), chunk + " number of chunks are not available");
    
        return moveToChunk(chunk);
    }

}
