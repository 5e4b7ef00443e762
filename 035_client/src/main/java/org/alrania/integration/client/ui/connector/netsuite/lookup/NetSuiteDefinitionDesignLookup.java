/*
 * Declares a single lookup from a NetSuite endpoint to its definition design.
 */
package org.alrania.integration.client.ui.connector.netsuite.lookup;

import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.design.exception.ConnectorNetSuiteDesignRuntimeException;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;

/**
 * Looks up the NetSuite definition design of an endpoint.
 */
public interface NetSuiteDefinitionDesignLookup {

    /**
     * Failures are reported as ConnectorNetSuiteDesignRuntimeException.
     */
    NetSuiteDefinitionDesign lookupDefinition(NetSuiteEndpoint endpoint)
            throws ConnectorNetSuiteDesignRuntimeException;
}
