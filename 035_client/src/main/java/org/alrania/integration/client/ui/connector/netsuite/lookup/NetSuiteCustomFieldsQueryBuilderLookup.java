/*
 * Declares the query builder's access to the custom fields of a record type on a NetSuite
 * endpoint.
 */
package org.alrania.integration.client.ui.connector.netsuite.lookup;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchCustomFields;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchDesignException;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchFieldDictionary;
import org.alrania.integration.data.connector.NetSuiteEndpoint;

/** Get access to the netsuite custom fields in the QueryBuilder. */
public interface NetSuiteCustomFieldsQueryBuilderLookup {

    /**
     * Takes the record's field dictionary alongside the endpoint and record type; failures are
     * declared as NetSuiteSearchDesignException.
     */
    NetSuiteSearchCustomFields lookupCustomFields(NetSuiteEndpoint endpoint,
            String recordType,
            NetSuiteSearchFieldDictionary recordDictionary) throws NetSuiteSearchDesignException;
}
