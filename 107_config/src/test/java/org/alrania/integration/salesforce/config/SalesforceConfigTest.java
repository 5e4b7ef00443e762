/*
 * Compares the configuration from SalesforceConfig.getInstance with HardCodedSalesforceConfig,
 * which serves as the reference. Every mapping tree path, the inherited field list and selected
 * method settings must match. Some query, upsert, create and delete properties are also checked by
 * value.
 */
package org.alrania.integration.salesforce.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.Iterables;

import org.alrania.integration.salesforce.SfdcMethod;
import org.junit.Test;

/**
 * The Salesforce configuration is read from SalesforceConfig.xml on the class path, and gives the wizards'
 * mapping tree paths and method settings that the hard-coded configuration holds.
 */
public class SalesforceConfigTest {

    @Test
    public void theShippedConfigurationIsRead() {
        SalesforceConfig shipped = SalesforceConfig.getInstance();
        SalesforceConfig expected = new HardCodedSalesforceConfig();
        // Iterating over all enum values means any new mapping tree path is checked as well and
        // must be equal in both configurations.
        for (MappingTreePath path : MappingTreePath.values()) {
            assertEquals(expected.getMappingTreePath(path), shipped.getMappingTreePath(path));
        }
        assertArrayEquals(expected.getFieldsInheritedFromSObject(), shipped.getFieldsInheritedFromSObject());
        SfdcMethodConfig query = shipped.getMethodConfig(SfdcMethod.QUERY);
        assertEquals(expected.getMethodConfig(SfdcMethod.QUERY).getSimpleRootPathInResponse(), query.getSimpleRootPathInResponse());
        assertEquals("root$transaction.body$query$queryString$", query.getProperty(QueryPropertyKeys.QUERY_STRING_FIELD_PATH));
        SfdcMethodConfig upsert = shipped.getMethodConfig(SfdcMethod.UPSERT);
        assertEquals(expected.getMethodConfig(SfdcMethod.UPSERT).getSimpleRootPathInResponse(), upsert.getSimpleRootPathInResponse());
        // The upsert property is looked up by its literal name here rather than through a key
        // constant.
        assertEquals("root$transaction.body$upsert$externalIDFieldName$", upsert.getProperty("ExternalIdFieldPath"));
        // Upsert has exactly two constant header mappings in the loaded configuration.
        assertEquals(2, Iterables.size(upsert.getConstantHeaderMappings()));
        assertEquals("createRequest", shipped.getMethodConfig(SfdcMethod.CREATE).getInputMessageName());
    }

    @Test
    public void theHardCodedConfigurationHoldsTheShippedDeletePaths() {
        SfdcMethodConfig shipped = SalesforceConfig.getInstance().getMethodConfig(SfdcMethod.DELETE);
        SfdcMethodConfig hardCoded = new HardCodedSalesforceConfig().getMethodConfig(SfdcMethod.DELETE);
        // These are the four property names DeleteMethodConfig adds, so its paths must equal the
        // loaded delete paths key by key.
        for (String key : new String[] { DeletePropertyKeys.REQUEST_ID_PATH, DeletePropertyKeys.RESPONSE_SUCCESS_PATH,
                DeletePropertyKeys.RESPONSE_SF_ID_PATH, DeletePropertyKeys.RESPONSE_ERROR_PATH }) {
            assertEquals(shipped.getProperty(key), hardCoded.getProperty(key));
        }
    }
}
