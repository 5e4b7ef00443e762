/*
 * Unchecked exception for search definitions that cannot be found, built from either a message or
 * a cause.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

public class ConnectorNetSuiteWsdlError extends RuntimeException {

    public ConnectorNetSuiteWsdlError(String message) {
        super(message);
    }

    public ConnectorNetSuiteWsdlError(Throwable e) {
        super(e);
    }
}
