/*
 * Formats java.util.logging records as single text lines. Each line holds a millisecond timestamp,
 * the level name, the logger name and the localised message with its parameters filled in. A full
 * stack trace is appended when a throwable is attached.
 */
package org.alrania.application.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes one line per record, its time to the millisecond first, e.g.
 * "2024-05-01 13:45:12.345 INFO org.alrania.Foo: message", followed by the stack trace of a thrown
 * exception.
 */
final class MilliSecondFormatter extends Formatter {

    /**
     * SimpleDateFormat is not thread-safe, which is why format is synchronized on this formatter.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Override
    public synchronized String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        // The time comes from the record's own creation millis, not from the moment of formatting.
        // A null logger name is printed as "null".
        sb.append(timeFormat.format(new Date(record.getMillis()))).append(' ')
          .append(record.getLevel().getName()).append(' ')
          .append(record.getLoggerName()).append(": ")
          .append(formatMessage(record))
          .append(System.lineSeparator());
        if (record.getThrown() != null) {
            StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            sb.append(trace);
        }
        return sb.toString();
    }
}
