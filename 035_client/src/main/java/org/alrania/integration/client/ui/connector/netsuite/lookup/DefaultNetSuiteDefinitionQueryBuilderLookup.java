/*
 * Turns an endpoint's definition design into a query builder definition. The design comes from the
 * injected definition lookup, and a new NetSuiteDefinitionQueryBuilderCreator builds a fresh
 * instance on each call.
 */
package org.alrania.integration.client.ui.connector.netsuite.lookup;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteDefinitionQueryBuilder;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteDefinitionQueryBuilderCreator;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchDesignException;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;

/**
 * The query builder generator.
 */
public final class DefaultNetSuiteDefinitionQueryBuilderLookup
        implements NetSuiteDefinitionQueryBuilderLookup {

    private final NetSuiteDefinitionDesignLookup lookup;

    public DefaultNetSuiteDefinitionQueryBuilderLookup(
            NetSuiteDefinitionDesignLookup lookup) {
        this.lookup = Preconditions.checkNotNull(lookup);
    }

    @Override
    public NetSuiteDefinitionQueryBuilder lookupDefinition(NetSuiteEndpoint endpoint)
            throws NetSuiteSearchDesignException {
        Preconditions.checkNotNull(endpoint);

        // Nothing is caught here, so a failure surfaces as the definition lookup's own exception,
        // not as NetSuiteSearchDesignException.
        NetSuiteDefinitionDesign nsdef = lookup.lookupDefinition(endpoint);
        return new NetSuiteDefinitionQueryBuilderCreator(nsdef).createInstance();
    }
}
