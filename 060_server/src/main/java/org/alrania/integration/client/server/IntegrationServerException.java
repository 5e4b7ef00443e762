/*
 * A checked exception for integration server failures; the three constructors take a message, a
 * cause, or both.
 */
package org.alrania.integration.client.server;

public class IntegrationServerException extends Exception {

    public IntegrationServerException(final String message) {
        super(message);
    }

    public IntegrationServerException(final String message, final Throwable t) {
        super(message, t);
    }

    public IntegrationServerException(final Throwable t) {
        super(t);
    }
}
