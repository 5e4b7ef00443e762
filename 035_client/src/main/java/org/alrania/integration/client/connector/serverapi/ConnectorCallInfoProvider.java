/*
 * Server API that lists connector objects under a path and fetches single or multiple schemas for
 * the chosen objects, delivering the results through callbacks rather than return values. It also
 * extends FileUploadApi, so the same object can serve as the uploader for downloaded XSDs.
 */
package org.alrania.integration.client.connector.serverapi;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

@ParametersAreNonnullByDefault
public interface ConnectorCallInfoProvider extends ServerCall, FileUploadApi {

    void getObjectList(ConnectorEndpoint endpoint, List<ConnectorObject> path, ListObjectsCallback callback);

    void getSingleSchemas(ConnectorEndpoint endpoint, List<ConnectorObject> objects, GetSchemasCallback callback);

    void getMultipleSchemas(ConnectorEndpoint endpoint, List<ConnectorObject> objects, boolean force, GetSchemasCallback callback);

}
