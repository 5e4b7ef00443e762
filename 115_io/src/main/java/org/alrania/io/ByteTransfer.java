/*
 * Copies bytes from a supplied input stream to a supplied output stream in fixed-size chunks, as a
 * task that returns the number of bytes written. call opens both streams through connect, then
 * reads up to chunkSize bytes at a time, writes them, and reports the running total to the
 * callback after each write. Both streams are closed in a finally block. cancel can be called from
 * another thread: it sets a volatile flag that call checks before each read, and it closes any
 * streams already opened. Instances come from the constructors or from Builder.
 */
package org.alrania.io;

import com.google.common.base.Preconditions;
import com.google.common.io.CountingOutputStream;
import com.google.common.io.InputSupplier;
import com.google.common.io.OutputSupplier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.alrania.system.ArgCheck;
import org.alrania.system.thread.Cancelable;

public final class ByteTransfer implements Callable<Long>, Cancelable {

    /**
     * Bytes per read when no chunk size is given.
     */
    private static final int DEFAULT_CHUNK_SIZE = 4096;

    private final InputSupplier<? extends InputStream> inputSupplier;
    private final OutputSupplier<? extends OutputStream> outputSupplier;
    /**
     * Volatile so that a cancel from another thread is seen by the copy loop in call without
     * locking.
     */
    private volatile boolean canceled;

    /**
     * Assigned by connect and read by cancel, both under the object's lock.
     */
    private InputStream inStream;
    /**
     * Counts every byte written through it, so its count is the result of call and the value
     * passed to the callback.
     */
    private CountingOutputStream outStream;

    private final int chunkSize;
    private final boolean bufferInput;
    private final boolean bufferOutput;
    private final ByteTransferCallback callback;

    public ByteTransfer(final InputSupplier<? extends InputStream> inputSupplier,
            final OutputSupplier<? extends OutputStream> outputSupplier) {
        this(inputSupplier, outputSupplier, ByteTransferCallback.NONE);
    }

    public ByteTransfer(final InputSupplier<? extends InputStream> input, final OutputSupplier<? extends OutputStream> output,
            final ByteTransferCallback callback) {
        // Uses 4096-byte chunks and no extra buffering of either stream.
        this(input, output, DEFAULT_CHUNK_SIZE, false, false, callback);
    }

    /**
     * Both suppliers and the callback must be non-null. chunkSize is not checked here;
     * Builder.withChunkSize passes it through ArgCheck.checkPositive first.
     */
    private ByteTransfer(final InputSupplier<? extends InputStream> input, final OutputSupplier<? extends OutputStream> output,
            final int chunkSize, final boolean bufferInput, final boolean bufferOutput, final ByteTransferCallback callback) {
        this.inputSupplier = Preconditions.checkNotNull(input);
        this.outputSupplier = Preconditions.checkNotNull(output);
        this.chunkSize = chunkSize;
        this.bufferInput = bufferInput;
        this.bufferOutput = bufferOutput;
        this.callback = Preconditions.checkNotNull(callback);
    }

    public static Builder builder(final InputSupplier<? extends InputStream> inputSupplier,
            final OutputSupplier<? extends OutputStream> outputSupplier) {
        return new Builder(inputSupplier, outputSupplier);
    }

    @Override
    public Long call() throws Exception {
        // A transfer canceled before it starts returns 0 without calling started or opening any
        // stream.
        if (canceled) {
            return 0L;
        }

        // started is called before the streams are opened, so the callback sees a start even if
        // opening fails.
        callback.started();

        try {
            connect();

            // A cancel that lands while connect is running is caught here, so nothing is copied;
            // the finally block still closes whatever was opened.
            if (canceled) {
                return 0L;
            }

            final byte[] bytes = new byte[chunkSize];
            int nbrOfReadedBytes;
            // read may return fewer than chunkSize bytes, and only that many are written. For
            // example, 10000 bytes with 4096-byte chunks are read as 4096, 4096 and 1808, and the
            // callback receives 4096, 8192 and 10000.
            while (!canceled && (nbrOfReadedBytes = inStream.read(bytes, 0, chunkSize)) != -1) {
                outStream.write(bytes, 0, nbrOfReadedBytes);
                callback.update(outStream.getCount());
            }

            // After a cancel in the middle of the copy, this is the partial count written so far.
            return outStream.getCount();
        } finally {
            KongaIoUtils.close(inStream);
            KongaIoUtils.close(outStream);
        }
    }

    /**
     * The input is opened before the output. Each stream is stored under the lock so that cancel
     * sees either no stream or a fully wrapped one.
     */
    private void connect() throws IOException {
        final InputStream in = inputSupplier.getInput();
        synchronized (this) {
            inStream = bufferInput ? new BufferedInputStream(in) : in;
        }
        final OutputStream out = outputSupplier.getOutput();
        synchronized (this) {
            // The counting wrapper sits outermost, so it counts bytes handed to the buffer, not
            // bytes flushed to the target.
            outStream = new CountingOutputStream(bufferOutput ? new BufferedOutputStream(out) : out);
        }
    }

    /**
     * Returns true only for the call that first sets the flag; later calls return false.
     */
    public boolean cancel() {
        if (canceled) {
            return false;
        }

        canceled = true;

        // Takes the same lock as connect, so a stream published there is either seen and closed
        // here or not yet assigned.
        synchronized (this) {
            if (inStream != null) {
                KongaIoUtils.close(inStream);
            }
            if (outStream != null) {
                KongaIoUtils.close(outStream);
            }
        }

        return true;
    }

    /**
     * Collects the suppliers, callback, chunk size and buffering choices; build passes them to the
     * private constructor.
     */
    public static final class Builder {

        private InputSupplier<? extends InputStream> inputSupplier;
        private OutputSupplier<? extends OutputStream> outputSupplier;
        private ByteTransferCallback callback = ByteTransferCallback.NONE;
        private int chunkSize = DEFAULT_CHUNK_SIZE;
        private boolean bufferInput;
        private boolean bufferOutput;

        public Builder(final InputSupplier<? extends InputStream> inputSupplier,
                final OutputSupplier<? extends OutputStream> outputSupplier) {
            this.inputSupplier = Preconditions.checkNotNull(inputSupplier);
            this.outputSupplier = Preconditions.checkNotNull(outputSupplier);
        }

        public Builder withCallback(final ByteTransferCallback callback) {
            this.callback = Preconditions.checkNotNull(callback);
            return this;
        }

        /**
         * Replaces the input supplier with the one IOSuppliers.newBufferedInputStreamSupplier
         * builds around it; each call wraps the current supplier again.
         */
        public Builder withBufferedInput() {
            this.inputSupplier = IOSuppliers.newBufferedInputStreamSupplier(inputSupplier);
            return this;
        }

        /**
         * Replaces the output supplier with the one IOSuppliers.newBufferedOutputStreamSupplier
         * builds around it; each call wraps again.
         */
        public Builder withBufferedOutput() {
            this.outputSupplier = IOSuppliers.newBufferedOutputStreamSupplier(outputSupplier);
            return this;
        }

        public Builder withChunkSize(final int chunkSize) {
            this.chunkSize = ArgCheck.checkPositive(chunkSize);
            return this;
        }

        public ByteTransfer build() {
            return new ByteTransfer(inputSupplier, outputSupplier, chunkSize, bufferInput, bufferOutput, callback);
        }

    }

}
