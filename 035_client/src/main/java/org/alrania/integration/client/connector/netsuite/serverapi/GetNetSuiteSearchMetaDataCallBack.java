/*
 * Receives NetSuite search metadata from NetSuiteDesignInfoProvider.getSearchMetaData, which takes
 * no endpoint or object name, only this callback, and passes it to gotNetSuiteSearchMetaData.
 */
package org.alrania.integration.client.connector.netsuite.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchMetaData;

/**
 * Callback for {@link NetSuiteDesignInfoProvider#getSearchMetaData()
 * NetSuiteDesignInfoProvider.getSearchMetaData()}.
 */

public interface GetNetSuiteSearchMetaDataCallBack extends ServerCallback {

  public void gotNetSuiteSearchMetaData(NetSuiteSearchMetaData metaData);
}
