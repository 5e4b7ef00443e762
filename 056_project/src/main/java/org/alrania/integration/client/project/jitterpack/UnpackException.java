/*
 * Jitter pack exception for unpack failures; each constructor passes its message and cause
 * straight to the superclass.
 */
package org.alrania.integration.client.project.jitterpack;

public class UnpackException extends JitterPackException {

    public UnpackException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnpackException(String message) {
        super(message);
    }

    public UnpackException(Throwable cause) {
        super(cause);
    }
}
