/*
 * Defines a callback for exceptions that no caller can catch, plus a default handler that prints
 * any Throwable's stack trace to standard error.
 */
package org.alrania.lang.exception;

/**
 * Receives exceptions that cannot be thrown to the caller, such as those of a background job.
 *
 * @param <E> the type of the exceptions
 */
public interface ExceptionHandler<E extends Throwable> {

    /**
     * Prints each exception's stack trace to standard error.
     */
    ExceptionHandler<Throwable> STANDARD_ERR = new ExceptionHandler<Throwable>() {
        @Override
        public void caught(Throwable t) {
            t.printStackTrace();
        }
    };

    void caught(E e);
}
