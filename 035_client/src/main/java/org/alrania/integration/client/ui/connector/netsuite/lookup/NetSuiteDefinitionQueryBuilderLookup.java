package org.alrania.integration.client.ui.connector.netsuite.lookup;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteDefinitionQueryBuilder;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchDesignException;
import org.alrania.integration.data.connector.NetSuiteEndpoint;

/**
 * Provides the query builder definition of a NetSuite endpoint.
 */
public interface NetSuiteDefinitionQueryBuilderLookup {

    /**
     * Returns the query builder definition for a NetSuite endpoint.
     *
     * @param endpoint to open
     * @return the query builder definition
     * @throws NetSuiteSearchDesignException when the definition cannot be looked up
     */
    NetSuiteDefinitionQueryBuilder lookupDefinition(NetSuiteEndpoint endpoint)
            throws NetSuiteSearchDesignException;
}
