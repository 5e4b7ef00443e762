package org.alrania.integration.client.connector.netsuite.serverapi;

import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.data.connector.NetSuiteEndpoint;

/**
 * Interface for classes that can provide servers to remote the calls necessary for design-time information.
 * It provides the calls specific to the NetSuite Connector, and extends the {@link ConnectorCallInfoProvider}
 * which provides the calls used by all connectors.
 */
@ParametersAreNonnullByDefault
public interface NetSuiteDesignInfoProvider extends ConnectorCallInfoProvider {

  /**
    * Gets the NetSuite search meta data.
    *
    * @param callback is the function that will be called if the call to the server is successful.
    */
  void getSearchMetaData(GetNetSuiteSearchMetaDataCallBack callback);

  /**
   * Gets the NetSuite search custom field meta data for the provided object.
   *
   * @param netSuiteEndpoint is the endpoint used to connect to the NetSuite application.
   * @param objectName is the name of the object to search.
   * @param callback is the function that will be called if the call to the server is successful.
   */
  void getNetSuiteSearchCustomFieldMetaData(
      NetSuiteEndpoint netSuiteEndpoint,
      String objectName,
      GetNetSuiteSearchCustomFieldMetaDataCallBack callback);

  /**
   * Gets the NetSuite search saved saved searches for the provided object.
   *
   * @param objectName is the name of the object to get the saved searches for.
   * @param callback is the function that will be called if the call to the server is successful.
   */
  void getNetSuiteSearchObjectSavedSearch(
      NetSuiteEndpoint endpoint,
      String objectName,
      GetNetSuiteSearchObjectSavedSearchCallBack callback);

  /**
   * Gets the NetSuite definition summary.
   *
   * @param callback is the function that will be called if the call to the server is successful.
   */
  void getNetSuiteDefinitionContents(
      NetSuiteEndpoint endpoint,
      GetNetSuiteDefinitionContentsCallback callback);

  /**
   * Gets the NetSuite custom fields for the provided object.
   *
   * @param netSuiteEndpoint is the endpoint used to connect to the NetSuite application.
   * @param force should ignore cache and always contact server when true, otherwise ask server only if needed.
   * @param objetcName is the name of the object to get the custom fields for.
   * @param callback is the function that will be called if the call to the server is successful.
   */
  void getNetSuiteCustomFieldsNew(
      NetSuiteEndpoint netSuiteEndpoint,
      boolean force,
      String objetcName,
      GetNetSuiteCustomFieldsCallBack callback);

}
