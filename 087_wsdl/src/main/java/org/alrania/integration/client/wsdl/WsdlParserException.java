/*
 * Checked exception for a WSDL that cannot be read or parsed; the two-argument form keeps the
 * underlying cause.
 */
package org.alrania.integration.client.wsdl;

/**
 * Thrown when a WSDL file cannot be read or parsed into a web-service description.
 */
public class WsdlParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public WsdlParserException(String message) {
        super(message);
    }

    public WsdlParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
