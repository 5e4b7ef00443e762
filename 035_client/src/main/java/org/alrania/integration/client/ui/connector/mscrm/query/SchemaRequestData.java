/*
 * Pairs an MS CRM endpoint with fetch XML and offers two routes to the query's response schema:
 * build it here from a metadata lookup, or ask a design info provider, which answers through a
 * callback.
 */
package org.alrania.integration.client.ui.connector.mscrm.query;

import java.io.IOException;

import org.alrania.integration.client.connector.mscrm.serverapi.GetResponseSchemaCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectLookupFactory;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.mscrm.metadata.MSCrmMetaDataException;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.integration.mscrm.query.ResponseSchemaBuilder;

public final class SchemaRequestData {

    private final MSCrmEndpoint endpoint;
    private final String fetchXml;

    /**
     * No null checks; whatever is passed reaches the lookup factory or the provider as is.
     */
    public SchemaRequestData(MSCrmEndpoint endpoint, String fetchXml) {
        this.endpoint = endpoint;
        this.fetchXml = fetchXml;
    }

    public SchemaData generateSchema(MSCrmObjectLookupFactory objectLookupFactory)
        throws MSCrmMetaDataException, IOException
    {
        // A fresh lookup is made on every call; nothing is cached between calls.
        MSCrmObjectLookup lookup = objectLookupFactory.newLookup(endpoint);
        return ResponseSchemaBuilder.buildSchema(fetchXml, lookup);
    }

    public void sendRequest(MSCrmDesignInfoProvider provider, GetResponseSchemaCallback callback) {
        // The schema arrives through the callback, not as a return value.
        provider.getQueryResponseSchema(endpoint, fetchXml, callback);
    }
}
