/*
 * Holds the result of a single-schema request as compressed request and response schema data, both
 * of which are required.
 */
package org.alrania.integration.client.connector.serverapi;

import com.google.common.base.Preconditions;

import java.util.zip.DataFormatException;

import org.alrania.integration.jitterbitconnector.SchemaData;

public final class SingleSchemas implements Schemas {

    private final SchemaData request;
    private final SchemaData response;

    public SingleSchemas(SchemaData request, SchemaData response) {
        this.request = Preconditions.checkNotNull(request, "request");
        this.response = Preconditions.checkNotNull(response, "response");
    }

    @Override
    public String getRequestRootName() {
        return request.getRootName();
    }

    @Override
    public String getResponseRootName() {
        return response.getRootName();
    }

    /**
     * The content is inflated again on every call, and a DataFormatException signals content that
     * cannot be inflated.
     */
    public String getRequest() throws DataFormatException {
        return request.getContents().inflate();
    }

    public String getResponse() throws DataFormatException {
        return response.getContents().inflate();
    }

}
