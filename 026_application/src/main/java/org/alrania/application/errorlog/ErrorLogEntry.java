/*
 * One record of a logged error, created only inside this package, with its level, source, message,
 * details, cause and creation time held in final fields. report writes these as labelled lines to
 * a Writer. Its OutputSupplier overload opens and closes the writer around that call, and
 * getReport collects the text into a String. The static toString methods concatenate the reports
 * of several entries.
 */
package org.alrania.application.errorlog;

import com.google.common.base.Throwables;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;
import com.google.common.io.OutputSupplier;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;

import org.alrania.system.SystemUtils;
import org.alrania.util.clipboard.ClipboardUtils;

public final class ErrorLogEntry
{
    private final Object source;
    private final ErrorLevel level;
    private final String message;
    private final String details;
    private final Throwable cause;
    private final long timestamp;

    ErrorLogEntry(Object source, ErrorLevel level, String message, String details, Throwable cause)
    {
        // A null source is stored as the text "[Unknown]", so source() never returns null.
        this.source = source != null ? source : "[Unknown]";
        this.level = getEffectiveLevel(level, cause);
        this.message = message;
        this.details = details;
        this.cause = cause;
        // The timestamp is taken at construction, in milliseconds since the epoch.
        timestamp = System.currentTimeMillis();
    }

    public Object source()
    {
        return this.source;
    }

    public long timestamp()
    {
        return this.timestamp;
    }

    public String message()
    {
        return this.message;
    }

    /**
     * Falls back to the message when no details were generated, e.g. when the cause was null under
     * the default generator.
     */
    public String details()
    {
        if (details != null)
        {
            return details;
        }

        return message;
    }

    public Throwable cause()
    {
        return this.cause;
    }

    public ErrorLevel level()
    {
        return this.level;
    }

    public void report(Writer writer) throws IOException
    {
        writeLine(writer, "Level: ", level);
        writeLine(writer, "Reported at: ", new Date(timestamp));
        writeLine(writer, "Reported from: ", source);
        writeLine(writer, "Message: ", message);
        // The raw details field is written here, so a null appears as "null" through
        // String.valueOf, unlike the result of details().
        writeLine(writer, "Details: ", details);
        if (cause != null)
        {
            String causeText = Throwables.getStackTraceAsString(cause);
            writeLine(writer, "Cause: ", causeText);
        }
        writeLine(writer);
        writeLine(writer);
    }

    private static void writeLine(Writer writer, Object... parts) throws IOException
    {
        for (Object part : parts)
        {
            writer.write(String.valueOf(part));
        }
        writer.write(SystemUtils.LINE_SEPARATOR);
    }

    public void report(OutputSupplier<? extends Writer> outputSupplier) throws IOException
    {
        Writer writer = outputSupplier.getOutput();
        // threw stays true unless report finishes, so Closeables.close swallows a close failure
        // only while another exception is already propagating.
        boolean threw = true;
        try
        {
            report(writer);
            threw = false;
        }
        finally
        {
            Closeables.close(writer, threw);
        }
    }

    public String getReport()
    {
        try
        {
            StringBuilder report = new StringBuilder();
            report(CharStreams.asWriter(report));
            return report.toString();
        }
        catch (IOException failedToReportToStringBuilder)
        {
            // A checked IOException from writing to a StringBuilder is rethrown unchecked, so
            // getReport declares no exception.
            throw new RuntimeException(failedToReportToStringBuilder);
        }
    }

    private ErrorLevel getEffectiveLevel(ErrorLevel level, Throwable cause)
    {
        ErrorLevel newLevel = level;
        // An out-of-memory error logged below ATTENTION is raised to ATTENTION; e.g. LOG with an
        // OutOfMemoryError becomes ATTENTION, while FATAL stays FATAL.
        if (cause instanceof OutOfMemoryError && level.compareTo(ErrorLevel.ATTENTION) < 0)
        {
            newLevel = ErrorLevel.ATTENTION;
        }

        return newLevel;
    }

    public void copyToClipboard()
    {
        ClipboardUtils.copyToSystemClipboard(getReport());
    }

    public static String toString(ErrorLogEntry... entries)
    {
        return toString(Arrays.asList(entries));
    }

    public static String toString(Iterable<ErrorLogEntry> entries)
    {
        StringBuilder writer = new StringBuilder();
        for (ErrorLogEntry entry : entries)
        {
            writer.append(entry.getReport());
        }
        return writer.toString();
    }
}
