package org.alrania.integration.salesforce.config;

/**
 * Delete keeps the deep-tree defaults for both the request and the response.
 */
public final class DeleteMethodConfig extends DefaultSfdcMethodConfig
{
    public DeleteMethodConfig()
    {
        super("delete");

        // The property names here equal the DeletePropertyKeys constants, which callers use for
        // lookup.
        addProperty("RequestIDPath", "root$transaction.body$delete$ids$");
        addProperty("ResponseSuccessPath", "root$transaction.response$body$deleteResponse$result.success$");
        addProperty("ResponseSfIdPath", "root$transaction.response$body$deleteResponse$result.id$");
        addProperty("ResponseErrorPath", "root$transaction.response$body$deleteResponse$result.errors#.message$");
    }
}
