/*
 * Tests ByteTransfer: copying in chunks, running totals passed to its callback, cancelling during
 * the copy and before it starts, closing the input, and the chunk size check. The fields give
 * every test a fresh output buffer and input stream. They also record whether the input was
 * closed, each progress total and how often started was called.
 */
package org.alrania.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.io.InputSupplier;
import com.google.common.io.OutputSupplier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ByteTransferTest {

    /**
     * Ten bytes, so a chunk size of 4 gives chunks of 4, 4 and 2.
     */
    private static final byte[] DATA = "0123456789".getBytes();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final OutputSupplier<OutputStream> output = new OutputSupplier<OutputStream>() {
        @Override
        public OutputStream getOutput() {
            return out;
        }
    };
    private boolean inputClosed;
    /**
     * Each call returns a new stream whose close only sets a flag, so the tests can see that the
     * transfer closed its input.
     */
    private final InputSupplier<InputStream> input = new InputSupplier<InputStream>() {
        @Override
        public InputStream getInput() {
            return new ByteArrayInputStream(DATA) {
                @Override
                public void close() throws IOException {
                    inputClosed = true;
                }
            };
        }
    };

    private final List<Long> updates = new ArrayList<Long>();
    private int starts;

    @Test
    public void copiesEverythingAndReportsRunningTotals() throws Exception {
        ByteTransfer transfer = ByteTransfer.builder(input, output).withChunkSize(4)
                .withCallback(new Recorder()).build();

        // call returns the total number of bytes copied. The totals reported are 4, 8 and 10, one
        // per chunk, after a single started call.
        assertEquals(Long.valueOf(10), transfer.call());
        assertArrayEquals(DATA, out.toByteArray());
        assertEquals(1, starts);
        assertEquals(List.of(4L, 8L, 10L), updates);
        assertTrue(inputClosed);
    }

    @Test
    public void cancelDuringCopyStopsAtPartialCount() throws Exception {
        Recorder recorder = new Recorder();
        ByteTransfer transfer = ByteTransfer.builder(input, output).withChunkSize(4)
                .withCallback(recorder).build();
        // The callback cancels on the first update, so the copy stops after the first 4-byte chunk
        // and call returns 4.
        recorder.toCancel = transfer;

        assertEquals(Long.valueOf(4), transfer.call());
        assertEquals("0123", out.toString());
        assertTrue(inputClosed);
        // Cancelling a second time returns false.
        assertFalse("a second cancel is refused", transfer.cancel());
    }

    @Test
    public void cancelBeforeStartDoesNoWork() throws Exception {
        // Without the builder, cancelling before call returns true. call then returns 0 without
        // calling started or writing anything.
        ByteTransfer transfer = new ByteTransfer(input, output, new Recorder());

        assertTrue(transfer.cancel());
        assertEquals(Long.valueOf(0), transfer.call());
        assertEquals(0, starts);
        assertEquals(0, out.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void chunkSizeMustBePositive() {
        // The check happens in withChunkSize itself, before build is reached.
        ByteTransfer.builder(input, output).withChunkSize(0);
    }

    /**
     * An inner class, so it can update the test's counters and list directly.
     */
    private final class Recorder implements ByteTransferCallback {

        ByteTransfer toCancel;

        @Override
        public void started() {
            starts++;
        }

        @Override
        public void update(long nbrOfBytesTransferred) {
            updates.add(nbrOfBytesTransferred);
            if (toCancel != null) {
                toCancel.cancel();
            }
        }
    }
}
