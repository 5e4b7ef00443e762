package org.alrania.integration.salesforce;

import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;

/**
 * Fake implementation of SObjectSchemaProviderFactory.
 *
 * This factory creates fake SObjectSchemaProviders which, given a SalesforceConnection,
 * return hardcoded SObjectSchemas that describe a small set of standard objects.
 *
 * @see FakeSObjects
 */
public final class FakeSObjectSchemaProviderFactory implements SObjectSchemaProviderFactory {
    /** Use only one provider since it's stateless. */
    private final SObjectSchemaProvider provider = new FakeSObjectSchemaProvider();


    /**
     * The connection is ignored. Every caller gets the same shared provider, and its close() does
     * nothing, so closing it cannot affect other callers.
     */
    @Override
    public SObjectSchemaProvider newProvider(SalesforceConnection ignored) {
        return provider;
    }
}
