package org.alrania.integration.plugin;

/**
 * An exception that is thrown when the specification of a plugin does not match what is expected.
 * 
 */
public class PluginSpecificationException extends Exception {

    /**
     * Leaves both message and cause null, so callers catching this get no detail to report.
     */
    public PluginSpecificationException() {
        // do nothing
    }

    public PluginSpecificationException(final String message,
                                        final Throwable cause) {
        super(message, cause);
    }

    public PluginSpecificationException(final String message) {
        super(message);
    }

    public PluginSpecificationException(final Throwable cause) {
        super(cause);
    }
}
