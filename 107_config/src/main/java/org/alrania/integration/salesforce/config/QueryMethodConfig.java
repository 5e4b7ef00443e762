/*
 * Configures the query method in code. It registers the query string and batch size paths under
 * the keys that QueryPropertyKeys names, and marks the response, but not the request, as having a
 * simple mapping tree rooted at the result records.
 */
package org.alrania.integration.salesforce.config;

public final class QueryMethodConfig extends DefaultSfdcMethodConfig
{
    public QueryMethodConfig()
    {
        super("query");

        addProperty("QueryStringPath", "root$transaction.body$query$queryString$");
        addProperty("BatchSizePath", "root$transaction.header$QueryOptions$batchSize$");
    }

    @Override
    public String getSimpleRootPathInResponse()
    {
        return "root$transaction.response$body$queryResponse$result$records.";
    }

    @Override
    public boolean responseHasSimpleMappingTreeRepresentation()
    {
        return true;
    }
}
