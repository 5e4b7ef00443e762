/*
 * Checked exception for failures while creating or reading jitterpaks, with the four usual
 * Exception constructor forms.
 */
package org.alrania.integration.client.project.jitterpack;

public class JitterPackException extends Exception {

    public JitterPackException() {}

    public JitterPackException(String message, Throwable cause) {
        super(message, cause);
    }

    public JitterPackException(String message) {
        super(message);
    }

    public JitterPackException(Throwable cause) {
        super(cause);
    }
}
