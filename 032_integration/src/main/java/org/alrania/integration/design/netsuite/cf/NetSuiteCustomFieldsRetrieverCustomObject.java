package org.alrania.integration.design.netsuite.cf;

import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookupIFactory;

/**
 * This class represents a way to retrieve the custom fields for the custom object.
 *
 */
public class NetSuiteCustomFieldsRetrieverCustomObject {
    private final NetSuiteCustomFieldsLookupIFactory factory;
    private final String objectName;
    /**
     * Always true, so the factory builds a custom object lookup keyed by the custom object name.
     */
    private final boolean isCustomObject = true;

    public NetSuiteCustomFieldsRetrieverCustomObject(final NetSuiteCustomFieldsLookupIFactory factory, final String customObjectName) {
        this.factory = factory;
        this.objectName = customObjectName;
    }

    /**
     * This method retrieves the custom field(s) for the custom object from NetSuite server.
     * @return Returns the connector expected format custom object's custom fields.
     */
    public ConnectorNetSuiteCustomFields retrieve() {
        // Each call asks the factory for a lookup again and converts its result.
        return ConnectorNetSuiteCustomFieldsFactory.getNetSuiteCustomFields(
                factory.getNetSuiteCustomFieldsLookup(isCustomObject, objectName));
    }
}
