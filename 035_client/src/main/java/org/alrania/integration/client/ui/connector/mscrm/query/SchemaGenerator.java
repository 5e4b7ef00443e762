/*
 * Builds the request and response schema pair for an MS CRM fetch query as a Callable. The request
 * schema is the same bundled fetch XML XSD, read from the classpath on every call; the response
 * schema comes from SchemaRequestData, using a metadata lookup for the query's endpoint.
 */
package org.alrania.integration.client.ui.connector.mscrm.query;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.Resources;

import java.util.concurrent.Callable;

import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.connector.serverapi.SingleSchemas;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectLookupFactory;
import org.alrania.integration.data.connector.MSCrmQuery;
import org.alrania.integration.jitterbitconnector.SchemaData;

@ParametersAreNonnullByDefault
public final class SchemaGenerator implements Callable<Schemas> {

    private final MSCrmObjectLookupFactory objectLookupFactory;
    /**
     * Holds the request data from which the response schema is derived.
     */
    private final SchemaRequestData responseSchemaData;

    public SchemaGenerator(MSCrmObjectLookupFactory objectLookupFactory, MSCrmQuery query) {
        // Takes the endpoint and XML at construction, so later XML set on the query is not seen.
        this(objectLookupFactory, new SchemaRequestData(query.getEndpoint(), query.getQueryXml()));
    }

    public SchemaGenerator(MSCrmObjectLookupFactory objectLookupFactory, SchemaRequestData requestData) {
        this.objectLookupFactory = Preconditions.checkNotNull(objectLookupFactory, "objectLookupFactory");
        this.responseSchemaData = Preconditions.checkNotNull(requestData, "requestData");
    }

    public Schemas call() throws Exception {
        SchemaData fetchXmlSchema = getRequestSchema();
        SchemaData responseSchema = responseSchemaData.generateSchema(objectLookupFactory);
        return new SingleSchemas(fetchXmlSchema, responseSchema);
    }

    /**
     * Resources.getResource throws IllegalArgumentException if the XSD is not on the classpath;
     * its text is read as UTF-8 and wrapped with the root name fetch.
     */
    private SchemaData getRequestSchema() throws Exception {
        return SchemaData.fromOriginalContents("fetch", Resources.toString(
            Resources.getResource("alrania.connector.mscrm.fetchxml.xsd"), Charsets.UTF_8));
    }
}
