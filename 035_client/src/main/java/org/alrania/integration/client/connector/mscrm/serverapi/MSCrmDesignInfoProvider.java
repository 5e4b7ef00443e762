package org.alrania.integration.client.connector.mscrm.serverapi;

import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

/**
 * Interface for classes that can provide servers to remote the calls necessary for design-time information.
 * It provides the calls specific to the MSCRM Connector, and extends {@link ServerCall} and
 * {@link FileUploadApi}.
 */
@ParametersAreNonnullByDefault
public interface MSCrmDesignInfoProvider extends ServerCall, FileUploadApi {

  /**
   * Every parameter in this interface is non-null by default, and results arrive only through the
   * callback.
   */
  void getObjectDescriptions(MSCrmEndpoint endpoint, GetObjectDescriptionsCallback callback);


  /**
   * objectName selects the single object whose detailed meta data is returned.
   */
  void getDetailedMetaData(MSCrmEndpoint endpoint, String objectName, GetDetailedMetaDataCallback callback);

  void getSavedQueries(MSCrmEndpoint endpoint, String entityName, GetSavedQueriesCallback callback);

  void getQueryResponseSchema(MSCrmEndpoint endpoint, String query, GetResponseSchemaCallback callback);
}
