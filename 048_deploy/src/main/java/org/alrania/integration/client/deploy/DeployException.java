package org.alrania.integration.client.deploy;

/**
 * A generic exception thrown when a deploy operation cannot be completed.
 */
public class DeployException extends Exception {

    /**
     * Creates a new <code>DeployException</code>.
     *
     * @param message
     *            detail message
     */
    public DeployException(String message) {
        super(message);
    }

    /**
     * Creates a new <code>DeployException</code>.
     *
     * @param message
     *            detail message
     * @param cause
     *            the underlying exception if any
     */
    public DeployException(String message, Throwable cause) {
        // Keeps the underlying exception as the cause, so its stack trace stays available to
        // whoever reports the failure.
        super(message, cause);
    }
}
