/*
 * Hands out the standard-error handler, typed for the caller's exception type.
 */
package org.alrania.lang.exception;

/**
 * Factories of {@link ExceptionHandler}s.
 */
public final class ExceptionHandlers {

    /**
     * @return {@link ExceptionHandler#STANDARD_ERR}, typed for the caller's exceptions
     */
    @SuppressWarnings("unchecked")
    public static <E extends Throwable> ExceptionHandler<E> toStandardErr() {
        // Casting through a wildcard turns the Throwable handler into a handler of E; it accepts
        // any Throwable, so every E fits.
        return (ExceptionHandler<E>) (ExceptionHandler<?>) ExceptionHandler.STANDARD_ERR;
    }

    private ExceptionHandlers() {
        // static helpers only
    }
}
