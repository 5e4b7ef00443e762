/*
 * Unchecked exception thrown when vertices cannot be linked as requested.
 */
package org.alrania.ui.graph;

public class IllegalConnectionException extends RuntimeException {
    public IllegalConnectionException() {}

    public IllegalConnectionException(String reason) {
        super(reason);
    }
}
