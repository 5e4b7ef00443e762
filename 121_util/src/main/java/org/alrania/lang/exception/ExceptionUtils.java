/*
 * Wraps commons-lang stack-trace formatting and routes exceptions to a given handler, falling back
 * to the standard-error handler when none is given.
 */
package org.alrania.lang.exception;

/**
 * Exception helpers; the stack trace text is commons-lang's.
 */
public final class ExceptionUtils {

    /**
     * @return the throwable's stack trace, as {@link Throwable#printStackTrace()} prints it
     */
    public static String getStackTrace(Throwable t) {
        return org.apache.commons.lang.exception.ExceptionUtils.getStackTrace(t);
    }

    /**
     * Hands the exception to the handler, or to {@link ExceptionHandler#STANDARD_ERR} if there is
     * no handler.
     */
    public static <E extends Throwable> void handle(E e, ExceptionHandler<? super E> handler) {
        // A null handler is allowed here, so callers may pass an optional handler straight through
        // without checking it.
        if (handler != null) {
            handler.caught(e);
        } else {
            ExceptionHandler.STANDARD_ERR.caught(e);
        }
    }

    private ExceptionUtils() {
        // static helpers only
    }
}
