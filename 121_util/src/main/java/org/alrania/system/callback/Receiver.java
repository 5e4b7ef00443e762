/*
 * Callback interface that is handed values one at a time.
 */
package org.alrania.system.callback;

/**
 * Receives values handed to it, such as a selection or the result of a job.
 *
 * @param <T> the type of the values
 */
public interface Receiver<T> {

    void handle(T value);
}
