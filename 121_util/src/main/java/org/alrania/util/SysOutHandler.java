/*
 * Sends log records to System.out with the simple format, flushing after each one so that output
 * is never held back in the buffer.
 */
package org.alrania.util;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * A log handler that writes every record to standard output at once.
 */
public final class SysOutHandler extends StreamHandler {

    public SysOutHandler() {
        super(System.out, new SimpleFormatter());
    }

    @Override
    public synchronized void publish(final LogRecord record) {
        super.publish(record);
        // StreamHandler buffers its output, so without this flush records would appear late or in
        // batches.
        flush();
    }

    /**
     * Flushes without closing standard output.
     */
    @Override
    public synchronized void close() {
        // Not calling super.close keeps System.out open and leaves this handler able to publish
        // afterwards.
        flush();
    }
}
