/*
 * Receives the saved searches for one object from
 * NetSuiteDesignInfoProvider.getNetSuiteSearchObjectSavedSearch, which takes an endpoint and
 * object name, as a Map from String to String.
 */
package org.alrania.integration.client.connector.netsuite.serverapi;

import java.util.Map;

import org.alrania.integration.client.server.ServerCallback;

/**
 * Callback for {@link NetSuiteDesignInfoProvider#getNetSuiteSearchObjectSavedSearch(NetSuiteEndpoint, String, GetNetSuiteSearchObjectSavedSearchCallBack)
 * NetSuiteDesignInfoProvider.getNetSuiteSearchObjectSavedSearch()}.
 */
public interface GetNetSuiteSearchObjectSavedSearchCallBack extends ServerCallback {

  public void gotNetSuiteSearchObjectSavedSearch(Map<String, String> savedSearches);
}
