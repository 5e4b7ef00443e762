package org.alrania.application.ui;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * Implementation of {@link ExceptionHandler} which logs all caught exceptions.
 */
public final class LoggingExceptionHandler implements ExceptionHandler<Throwable> {

    private final Object from;
    private final ErrorLevel level;
    private final String message;
    
    /**
     * log, attention and internal pick the ErrorLevel. The variants with a message add a prefix to
     * each logged text.
     */
    public static LoggingExceptionHandler log(Object from) {
        return new LoggingExceptionHandler(from, ErrorLevel.LOG);
    }

    public static LoggingExceptionHandler log(Object from, String message) {
        return new LoggingExceptionHandler(from, ErrorLevel.LOG, message);
    }

    public static LoggingExceptionHandler attention(Object from) {
        return new LoggingExceptionHandler(from, ErrorLevel.ATTENTION);
    }

    public static LoggingExceptionHandler attention(Object from, String message) {
        return new LoggingExceptionHandler(
                from, ErrorLevel.ATTENTION, message);
    }

    public static LoggingExceptionHandler internal(Object from) {
        return new LoggingExceptionHandler(from, ErrorLevel.INTERNAL);
    }

    public static LoggingExceptionHandler internal(Object from, String message) {
        return new LoggingExceptionHandler(from, ErrorLevel.INTERNAL, message);
    }

    /**
     * Creates an instance for logging errors from the given object.
     * @param from the object logging the error
     * @param message to be displayed with the error
     */
    public LoggingExceptionHandler(Object from, String message) {
        // Uses ErrorLevel.LOG.
        this(from, ErrorLevel.LOG, message);
    }

    /**
     * Creates an instance for logging errors from the given object.
     * @param from the object logging the error
     * @param level to be used when logging the error
     */
    public LoggingExceptionHandler(Object from, ErrorLevel level) {
        // A null message means the logged text is only the exception's message.
        this(from, level, null);
    }

    /**
     * Creates an instance for logging errors from the given object.
     * @param from the object logging the error
     * @param level to be used when logging the error
     * @param message to be displayed with the error
     */
    public LoggingExceptionHandler(Object from, ErrorLevel level, String message) {
        this.from = from;
        this.level = level;
        this.message = message;
    }
    
    /**
     * Logs the prefix plus the throwable's message. For example, "Save failed" and "disk full"
     * become "Save failed: disk full". A throwable without a message yields "null" in the text.
     */
    public void caught(Throwable t) {
        String prefix = "";
        if (message != null) {
            prefix = message + ": ";
        }
        String msg = prefix + t.getMessage();
        // The throwable itself is passed along, not just its message.
        ErrorLog.message(from, level, msg, t);
    }
}
