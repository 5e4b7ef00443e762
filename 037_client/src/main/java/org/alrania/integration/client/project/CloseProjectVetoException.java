package org.alrania.integration.client.project;

/**
 * Exception thrown when an attempt to close the currently open project was not
 * allowed to take place.
 */
public class CloseProjectVetoException extends Exception {
    
    public CloseProjectVetoException(String message) {
        super(message);
    }
    
    /**
     * Keeps the underlying failure as the cause when a veto results from an error.
     */
    public CloseProjectVetoException(String message, Throwable cause) {
        super(message, cause);
    }
}
