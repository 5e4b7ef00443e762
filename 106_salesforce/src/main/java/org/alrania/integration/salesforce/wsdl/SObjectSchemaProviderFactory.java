/*
 * Builds a schema provider around a given connection. The parser tests pass a null connection to a
 * fake factory.
 */
package org.alrania.integration.salesforce.wsdl;

import org.alrania.integration.salesforce.SalesforceConnection;

/**
 * Makes the schema provider that describes objects through a connection.
 */
public interface SObjectSchemaProviderFactory {

    SObjectSchemaProvider newProvider(SalesforceConnection connection);
}
