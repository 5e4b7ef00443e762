/*
 * Signals package header or descriptor data that cannot be used, carrying nothing beyond an
 * optional message.
 */
package org.alrania.integration.client.project.jitterpack;

/**
 * A Jitterpak whose header or descriptor data is missing, incomplete or unreadable.
 */
public class IllegalDataFormatException extends JitterPackException {

    public IllegalDataFormatException() {}

    public IllegalDataFormatException(String message) {
        super(message);
    }
}
