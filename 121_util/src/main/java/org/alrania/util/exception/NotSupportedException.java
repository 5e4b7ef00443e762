/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package org.alrania.util.exception;

/**
 * Thrown when an operation is not supported for the given input.
 */
public class NotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message) {
        super(message);
    }
}
