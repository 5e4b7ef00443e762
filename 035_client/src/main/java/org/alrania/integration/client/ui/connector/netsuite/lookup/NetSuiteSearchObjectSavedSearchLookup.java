package org.alrania.integration.client.ui.connector.netsuite.lookup;

import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchDesignException;
import org.alrania.integration.data.connector.NetSuiteEndpoint;

/**
 * The default implementation rejects null arguments with NullPointerException and never returns
 * null. A canceled request throws instead.
 */
public interface NetSuiteSearchObjectSavedSearchLookup {

    /**
     * Returns the saved searches for a NetSuite endpoint and a record type.
     *
     * @param endpoint to open
     * @param recordType the record type, e.g. "employee"
     * @return the map of saved searches
     * @throws NetSuiteSearchDesignException when the lookup fails or is canceled
     */
    Map<String, String> savedSearchLookup(NetSuiteEndpoint endpoint,
            String recordType) throws NetSuiteSearchDesignException;
}
