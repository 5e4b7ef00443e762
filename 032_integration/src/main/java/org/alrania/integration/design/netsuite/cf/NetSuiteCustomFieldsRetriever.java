package org.alrania.integration.design.netsuite.cf;

import com.google.common.base.Strings;

import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookupIFactory;

/**
 * This class represents a way to retrieve the custom fields from NetSuite.
 *
 */
public class NetSuiteCustomFieldsRetriever {
    private final NetSuiteCustomFieldsLookupIFactory factory;
    private final String customObjectName;
    private final NetSuiteCustomFieldsRequest standardObjects;

    public NetSuiteCustomFieldsRetriever(final NetSuiteCustomFieldsLookupIFactory factory,
            final String customObjectName, final NetSuiteCustomFieldsRequest standardObjects) {
        this.factory = factory;
        this.customObjectName = customObjectName;
        this.standardObjects = standardObjects;
    }

    private boolean isStandardObject() {
        // Null and empty both count as no custom object.
        return Strings.isNullOrEmpty(customObjectName);
    }

    /**
     * This method retrieves the custom field(s).
     *
     * @return Returns the connector expected format NetSuite Custom Fields
     *         information.
     */
    public ConnectorNetSuiteCustomFields retrieve() {
        // A non-empty custom object name takes precedence and the standard request is then
        // ignored. The request is used only when the name is null or empty.
        if (isStandardObject()) {
            return new NetSuiteCustomFieldsRetrieverObject(factory, standardObjects).retrieve();
        } else {
            return new NetSuiteCustomFieldsRetrieverCustomObject(factory, customObjectName).retrieve();
        }
    }
}
