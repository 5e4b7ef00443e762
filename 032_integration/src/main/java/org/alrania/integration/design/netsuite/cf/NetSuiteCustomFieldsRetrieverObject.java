package org.alrania.integration.design.netsuite.cf;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookupIFactory;

/**
 * This class represents a way to retrieve the custom fields for the selected objects.
 *
 */
public class NetSuiteCustomFieldsRetrieverObject {
    private final NetSuiteCustomFieldsLookupIFactory factory;
    private final NetSuiteCustomFieldsRequest customFieldObjects;

    public NetSuiteCustomFieldsRetrieverObject(final NetSuiteCustomFieldsLookupIFactory factory,
            final NetSuiteCustomFieldsRequest customFieldObjects) {
        this.factory = factory;
        this.customFieldObjects = customFieldObjects;
    }

    /**
     * This method to retrieve the custom field(s) for the selected objects from the
     * NetSuite server.
     * @return Returns the connector expected format custom fields.
     */
    public ConnectorNetSuiteCustomFields retrieve() {
        // A new processor is built per call over the same request, and process() is called before
        // its result is read.
        NetSuiteCustomFieldsProcessor processor = new NetSuiteCustomFieldsProcessor(factory, customFieldObjects);
        processor.process();
        NetSuiteObjectCustomFields objectsCustomFields = processor.getNetSuiteCustomFieldsResult()
                .getNetSuiteObjectsCustomFields();
        // Only the merged per-object fields are passed on. The result's record of objects without
        // an implementation is not passed on.
        return ConnectorNetSuiteCustomFieldsFactory.getNetSuiteCustomFields(objectsCustomFields);
    }
}
