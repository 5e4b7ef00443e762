/*
 * Callback for the end of an asynchronous task: it gets the result on success, or a cause,
 * possibly null, on cancellation or failure.
 */
package org.alrania.system.callback;

/**
 * The outcome of an asynchronous task: exactly one of the methods is called when it ends.
 *
 * @param <T> the type of the result
 */
public interface CallbackResult<T> {

    void succeeded(T result);

    /**
     * @param cause what cancelled the task, or null
     */
    void cancelled(Object cause);

    /**
     * @param cause what made the task fail, usually a Throwable, or null
     */
    void failed(Object cause);
}
