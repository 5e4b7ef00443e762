/*
 * Builds a fresh DefaultSObjectSchemaProvider for each connection it is given, handing ownership
 * of that connection to the provider.
 */
package org.alrania.integration.salesforce.wsdl;

import org.alrania.integration.salesforce.SalesforceConnection;

public final class DefaultSObjectSchemaProviderFactory implements SObjectSchemaProviderFactory {
    @Override
    public SObjectSchemaProvider newProvider(SalesforceConnection connection) {
        return new DefaultSObjectSchemaProvider(connection);
    }
}
