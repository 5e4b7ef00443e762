package org.alrania.integration.salesforce.wsdl;

import org.alrania.integration.salesforce.SalesforceException;

/**
 * Provider that caches SObject schemas. Cached objects can be refreshed individually.
 */
public interface CachingSObjectSchemaProvider extends SObjectSchemaProvider {
    /**
     * Clear all cached objects.
     */
    void clearCache();

    /**
     * Refresh the cached definition of the given object and return it.
     * 
     * @param objectName object name
     * @throws SalesforceException if error refreshing
     */
    SObjectSchema refreshObjectDefinition(String objectName) throws SalesforceException;
}
