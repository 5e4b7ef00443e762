/*
 * Serves the two shared schemas from FakeSObjects without any connection: listing returns Account
 * then Contact, and single lookups map those names to the same instances.
 */
package org.alrania.integration.salesforce;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;

final class FakeSObjectSchemaProvider implements SObjectSchemaProvider {
    @Override
    public List<SObjectSchema> listAllObjects() {
        return Arrays.asList(
            FakeSObjects.ACCOUNT,
            FakeSObjects.CONTACT);
    }

    @Override
    public List<SObjectSchema> describeObjects(List<String> names) throws SalesforceException {
        throw new UnsupportedOperationException();
    }

    @Override
    public SObjectSchema describeObject(String objectType) throws SalesforceException {
        // Names match case-sensitively; any other name, including null, raises SalesforceException
        // naming the type.
        if ("Account".equals(objectType)) {
            return FakeSObjects.ACCOUNT;
        }
        if ("Contact".equals(objectType)) {
            return FakeSObjects.CONTACT;
        }
        throw new SalesforceException("Unknown object type: " + objectType);
    }

    /**
     * Holds no resources, so closing does nothing.
     */
    @Override
    public void close() {
    }
}
