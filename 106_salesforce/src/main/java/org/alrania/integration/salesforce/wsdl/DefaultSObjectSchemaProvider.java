/*
 * Supplies SObject schemas by passing each request to one SalesforceConnection, which the provider
 * owns: closing the provider closes that connection.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceException;

public final class DefaultSObjectSchemaProvider implements SObjectSchemaProvider {
    private final SalesforceConnection connection;

    public DefaultSObjectSchemaProvider(SalesforceConnection connection) {
        // A null connection fails here with the message "connection".
        this.connection = Preconditions.checkNotNull(connection, "connection");
    }

    @Override
    public synchronized SObjectSchema describeObject(String name) throws SalesforceException {
        return connection.describeObject(name);
    }

    @Override
    public List<SObjectSchema> describeObjects(List<String> names) throws SalesforceException {
        return connection.describeObjects(names);
    }

    @Override
    public List<SObjectSchema> listAllObjects() throws SalesforceException {
        return connection.listAllObjects();
    }

    @Override
    public void close() {
        connection.close();
    }
}
