/*
 * A checked exception for failed lookups of search design data, built either from a message alone
 * or from an underlying cause.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

/**
 * Raised when the NetSuite search design data cannot be looked up, for example when the server
 * call fails or is canceled.
 */
public class NetSuiteSearchDesignException extends Exception {

    public NetSuiteSearchDesignException(String message) {
        super(message);
    }

    public NetSuiteSearchDesignException(Throwable cause) {
        super(cause);
    }
}
