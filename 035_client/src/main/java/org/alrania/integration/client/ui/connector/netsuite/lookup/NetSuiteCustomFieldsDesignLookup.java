package org.alrania.integration.client.ui.connector.netsuite.lookup;

import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookup;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookupIFactory;

/**
 * Combines the lookup with its factory, so one object can be configured, handed out and asked for
 * custom fields. The default implementation requires setDesignInput before any fields are
 * requested.
 */
public interface NetSuiteCustomFieldsDesignLookup
        extends NetSuiteCustomFieldsLookup, NetSuiteCustomFieldsLookupIFactory {
    /**
     * Sets the endpoint and function type used when asking for custom fields.
     *
     * @param endpoint to ask for custom fields
     * @param functionType of the design
     */
    void setDesignInput(NetSuiteEndpoint endpoint, NetSuiteFunction.FunctionType functionType);

    /**
     * Evicts the cached custom fields for the given key.
     * 
     * @param isCustomObject whether the key belongs to a custom object
     * @param customFieldKey to evict on
     */
    void evict(boolean isCustomObject, String customFieldKey);
}
