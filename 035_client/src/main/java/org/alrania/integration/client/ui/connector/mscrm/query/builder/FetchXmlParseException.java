/*
 * Checked exception raised when Fetch XML cannot be turned into a query model; FetchXmlParser
 * unwraps it from SAXException causes.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

public final class FetchXmlParseException extends Exception {

    public FetchXmlParseException(Throwable cause) {
        super(cause);
    }

    public FetchXmlParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public FetchXmlParseException(String message) {
        super(message);
    }
}
