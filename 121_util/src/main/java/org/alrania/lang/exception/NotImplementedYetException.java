/*
 * Unchecked exception for cases that are known but not handled; because it is an
 * UnsupportedOperationException, code that catches that type also catches it.
 */
package org.alrania.lang.exception;

/**
 * Thrown where a case is known but not handled yet.
 */
public class NotImplementedYetException extends UnsupportedOperationException {

    private static final long serialVersionUID = 1L;

    public NotImplementedYetException() {
        super("Not implemented yet");
    }

    public NotImplementedYetException(String message) {
        super(message);
    }
}
