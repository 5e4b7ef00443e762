/*
 * Receives the SchemaData that MSCrmDesignInfoProvider.getQueryResponseSchema produces for a query
 * string on an endpoint, describing the shape of that query's response.
 */
package org.alrania.integration.client.connector.mscrm.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.jitterbitconnector.SchemaData;

/**
 * Callback for {@link MSCrmDesignInfoProvider#getQueryResponseSchema(org.alrania.integration.data.connector.MSCrmEndpoint, String, GetResponseSchemaCallback)
 * MSCrmDesignInfoProvider.getQueryResponseSchema()}.
 */
public interface GetResponseSchemaCallback extends ServerCallback {

  public void gotResponseSchema(SchemaData responseSchema);
}
