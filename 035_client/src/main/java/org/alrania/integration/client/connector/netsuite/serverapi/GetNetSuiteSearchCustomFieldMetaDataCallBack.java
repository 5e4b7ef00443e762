/*
 * Receives the search custom-field metadata for one object from
 * NetSuiteDesignInfoProvider.getNetSuiteSearchCustomFieldMetaData, which takes the endpoint, the
 * object name and this callback, and hands the result to gotNetSuiteSearchCustomFieldMetaData.
 */
package org.alrania.integration.client.connector.netsuite.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchCustomFieldMetaData;

/**
 * Callback for {@link NetSuiteDesignInfoProvider#getNetSuiteSearchCustomFieldMetaData(NetSuiteEndpoint, String, GetNetSuiteSearchCustomFieldMetaDataCallBack)
 * NetSuiteDesignInfoProvider.getNetSuiteSearchCustomFieldMetaData()}.
 */
public interface GetNetSuiteSearchCustomFieldMetaDataCallBack extends ServerCallback {

  public void gotNetSuiteSearchCustomFieldMetaData(NetSuiteSearchCustomFieldMetaData metaData);
}
