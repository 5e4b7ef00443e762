/*
 * Every report goes from the public level methods through message(), which takes details from the
 * current ErrorDetailsGenerator and picks a non-blank message, to the private log(ErrorLogEntry).
 * In non-interactive mode the entry is only written to standard error. Otherwise it is persisted,
 * pushed to the front of the in-memory list and then passed to listeners, in that order. Separate
 * locks guard the persistor and the list, so a slow persistor does not hold up readers of the
 * list.
 */
package org.alrania.application.errorlog;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.NonInteractiveMode;
import org.alrania.util.clipboard.ClipboardUtils;

/**
 * A central place where errors should be logged to unify error presentation and responses.
 * In non-interactive mode (see {@link NonInteractiveMode}) errors will be presented to the console instead.
 * <p>
 * To handle errors of a certain level, use {@link #addListener(ErrorLevel, ErrorLogListener)}
 * or {@link #addListener(ErrorLogListener)} to register a listener for all errors.
 * To copy all logged errors, most recent first, to the clipboard, use {@link #exportToClipboard()}.
 */
public final class ErrorLog
{
    private static final ErrorLogListeners listeners = new ErrorLogListeners();

    /**
     * Never null, because setPersistor replaces null with a NoPersistor, which drops entries.
     */
    private static ErrorLogPersistor persistor = new NoPersistor();

    private static ErrorDetailsGenerator detailsGenerator = ErrorDetailsGenerator.DEFAULT;

    /**
     * Newest entry first because log adds at the head; it is read and changed only under
     * loggedErrorsLock.
     */
    private static final LinkedList<ErrorLogEntry> loggedErrors = new LinkedList<ErrorLogEntry>();

    private static final Object loggedErrorsLock = new Object();

    private static final Object persistorLock = new Object();

    public static void log(Object source, String message, Throwable cause)
    {
        message(source, ErrorLevel.LOG, message, cause);
    }

    public static void internal(Object source, String message, Throwable cause)
    {
        message(source, ErrorLevel.INTERNAL, message, cause);
    }

    public static void attention(Object source, String message, Throwable cause)
    {
        message(source, ErrorLevel.ATTENTION, message, cause);
    }

    public static void fatal(Object source, String message, Throwable cause)
    {
        message(source, ErrorLevel.FATAL, message, cause);
    }

    public static void message(Object source, ErrorLevel level, String message, Throwable cause)
    {
        String details = detailsGenerator.getDetails(level, cause);

        // The message falls back from the given text to the cause's message, then to a fixed
        // sentence; e.g. message "" with cause message "disk full" gives "disk full", and both
        // blank gives "An error occurred.".
        String safeMessage = message;
        if (StringUtils.isBlank(safeMessage) && cause != null)
        {
            safeMessage = cause.getMessage();
        }
        if (StringUtils.isBlank(safeMessage))
        {
            safeMessage = "An error occurred.";
        }

        log(new ErrorLogEntry(source, level, safeMessage, details, cause));
    }

    public static List<ErrorLogEntry> getLoggedErrors()
    {
        synchronized (loggedErrorsLock)
        {
            // Returns a copy taken under the lock, so callers can iterate over it while other
            // threads keep logging.
            return Lists.newArrayList(loggedErrors);
        }
    }

    public static ErrorLogEntry lastError()
    {
        synchronized (loggedErrorsLock)
        {
            // Returns the newest entry, or null when nothing has been kept.
            return loggedErrors.isEmpty()
                ? null
                : loggedErrors.getFirst();
        }
    }

    public static int getNumberOfErrors()
    {
        synchronized (loggedErrorsLock)
        {
            return loggedErrors.size();
        }
    }

    public static boolean isEmpty()
    {
        synchronized (loggedErrorsLock)
        {
            return loggedErrors.isEmpty();
        }
    }

    public static void setPersistor(ErrorLogPersistor persistor)
    {
        synchronized (persistorLock)
        {
            // Null resets to a NoPersistor so that log never needs a null check.
            ErrorLog.persistor = persistor != null
                ? persistor
                : new NoPersistor();
        }
    }

    public static synchronized void setDetailsGenerator(ErrorDetailsGenerator detailsGenerator)
    {
        ErrorLog.detailsGenerator = detailsGenerator != null
                ? detailsGenerator
                : ErrorDetailsGenerator.DEFAULT;
    }

    private ErrorLog()
    {
    }

    private static void log(ErrorLogEntry entry)
    {
        // A non-interactive entry goes only to standard error, so lastError, getLoggedErrors, the
        // exports and the listeners never see it.
        if (NonInteractiveMode.on())
        {
            logInNonInteractiveMode(entry);
        }
        else
        {
            synchronized (persistorLock)
            {
                persistor.persist(entry);
            }

            synchronized (loggedErrorsLock)
            {
                loggedErrors.addFirst(entry);
            }

            // Listeners run outside both locks, so one may call back into ErrorLog, for example
            // getLoggedErrors, without deadlock; the entry is already in the list when they run.
            listeners.notifyListeners(entry);
        }
    }

    private static void logInNonInteractiveMode(ErrorLogEntry entry)
    {
        PrintWriter writer = new PrintWriter(System.err);
        try
        {
            // An IOException from the report is printed and swallowed, so this path does not throw
            // to the caller.
            entry.report(writer);
        }
        catch (IOException exceptionDuringReporting)
        {
            exceptionDuringReporting.printStackTrace();
        }
        finally
        {
            // Flush only; closing would close System.err
            writer.flush();
        }
    }

    public static void addListener(ErrorLogListener lst)
    {
        listeners.add(lst);
    }

    public static void removeListener(ErrorLogListener lst)
    {
        listeners.remove(lst);
    }

    public static void addListener(ErrorLevel level, ErrorLogListener lst)
    {
        listeners.add(level, lst);
    }

    public static void removeListener(ErrorLevel level, ErrorLogListener lst)
    {
        listeners.remove(level, lst);
    }

    public static void exportToClipboard()
    {
        ClipboardUtils.copyToSystemClipboard(constructString());
    }

    private static String constructString()
    {
        // Reports are joined newest first, and each ends with the two empty lines that report
        // writes.
        return ErrorLogEntry.toString(getLoggedErrors());
    }

    public static void exportToFile(File file) throws IOException
    {
        // Overwrites the file with the UTF-8 text of all kept entries; an empty log gives an empty
        // file.
        Files.write(constructString(), file, Charsets.UTF_8);
    }

    /**
     * Default persistor that discards every entry.
     */
    private static final class NoPersistor implements ErrorLogPersistor
    {
        @Override
        public void persist(ErrorLogEntry entry)
        {
        }
    }
}
