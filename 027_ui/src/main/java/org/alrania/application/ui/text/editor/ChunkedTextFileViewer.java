package org.alrania.application.ui.text.editor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.io.FileChunkReader;
import org.alrania.system.callback.Receiver;

/**
 * A paged text area that reads a chunk of text from the file when the user
 * requests the page of text corresponding to this chunk.
 */
public final class ChunkedTextFileViewer extends PagedTextArea {

    /**
     * Guarded by lock. It is null whenever no file is open, and page tasks check for that.
     */
    private FileChunkReader fileReader;

    private final Object lock = new Object();

    /**
     * Initializes the viewer with the specified file to be displayed.
     * <p>
     * The viewer has one text page for each chunk read from the file.
     *
     * @param file - the file to be read
     * @param charset - the character encoding used to interpret the file's
     *        bytes as characters
     * @param chunkSize - the maximum size of the chunk to be read at once
     */
    public void openFile(File file, Charset charset, int chunkSize) {
        openFile(file, charset.name(), chunkSize);
    }

    /**
     * Initializes the viewer with the specified file to be displayed.
     * <p>
     * The viewer has one text page for each chunk read from the file.
     *
     * @param file - the file to be read
     * @param charsetName - the character encoding name used to interpret the
     *        file's bytes as characters
     * @param chunkSize - the maximum size of the chunk to be read at once
     */
    public void openFile(File file, String charsetName, int chunkSize) {
        synchronized (lock) {
            // The previous reader is closed first, which resets the pages, so reopening never
            // leaves two readers open.
            closeReader();
            fileReader = new FileChunkReader(file, chunkSize, charsetName);
            readFirstChunk();
        }
    }

    public void closeFile() {
        synchronized (lock) {
            closeReader();
        }
    }

    private void readFirstChunk() {
        try {
            fileReader.open();
            // There is one page per chunk. Pages are 1-based, as setCurrentPage(1) shows.
            setNumberOfPages(fileReader.getNumberOfChunks());
            // For an empty file no page is selected.
            if (fileReader.hasNext()) {
                setCurrentPage(1);
            }
        } catch (IOException e) {
            // Open failures are logged, not thrown. The reader stays assigned, so closeFile still
            // closes it.
            handleReadError(e);
        }
    }

    private void closeReader() {
        if (fileReader != null) {
            fileReader.close();
            fileReader = null;
            // Clears the pages and disables the viewer until the next openFile.
            reset();
            setEnabled(false);
        }
    }

    @Override
    protected void getTextForPage(int page, Receiver<String> receiver) {
        // The chunk is read on a worker thread, so the receiver is called from that thread, not
        // the event thread.
        runBackgroundTask(new ReadPageTask(page, receiver));
    }

    private void runBackgroundTask(Runnable r) {
        Application.getWorker().submitForParallel(r);
    }

    private void handleReadError(Exception e) {
        ErrorLog.attention(ChunkedTextFileViewer.class,
            "An error occurred while reading from the file.", e);
    }

    private class ReadPageTask implements Runnable {

        private final int index;

        private final Receiver<String> callback;

        public ReadPageTask(int page, Receiver<String> receiver) {
            index = page;
            callback = receiver;
        }

        @Override
        public final void run() {
            // If the file was closed meanwhile, or the read fails, the receiver still gets called,
            // with empty text.
            String text = "";
            try {
                synchronized (lock) {
                    if (fileReader != null) {
                        text = read();
                    }
                }
            } catch (Exception e) {
                handleReadError(e);
            }
            // The callback runs outside the lock, so it cannot block open or close.
            callback.handle(text);
        }

        private String read() throws IOException {
            return fileReader.gotoChunk(index);
        }
    }

}
