/*
 * Receives the Schemas that a schema request produces.
 */
package org.alrania.integration.client.connector.serverapi;

import org.alrania.integration.client.server.ServerCallback;

public interface GetSchemasCallback extends ServerCallback {

    void handleSchemas(Schemas schemas);

}
