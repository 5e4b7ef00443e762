/*
 * Fetches the saved searches of a record type from the server API with no caching, returning them
 * as a string-to-string map. Each call creates a callback, passes it to the server request and
 * takes the callback's result. A missing result is reported as a canceled request. Failures reach
 * the caller as NetSuiteSearchDesignException.
 */
package org.alrania.integration.client.ui.connector.netsuite.lookup;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.util.Map;

import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteSearchObjectSavedSearchCallBack;
import org.alrania.integration.client.connector.netsuite.serverapi.NetSuiteDesignInfoProvider;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchDesignException;
import org.alrania.integration.data.connector.NetSuiteEndpoint;

public class DefaultNetSuiteSearchObjectSavedSearchLookup
        implements NetSuiteSearchObjectSavedSearchLookup {

    private final NetSuiteDesignInfoProvider serverApi;

    public DefaultNetSuiteSearchObjectSavedSearchLookup(NetSuiteDesignInfoProvider serverApi) {
        this.serverApi = Preconditions.checkNotNull(serverApi);
    }

    @Override
    public Map<String, String> savedSearchLookup(
            NetSuiteEndpoint endpoint, String recordType) throws NetSuiteSearchDesignException {
        // A null endpoint or record type fails with NullPointerException before the request,
        // outside the exception wrapping.
        Preconditions.checkNotNull(endpoint);
        Preconditions.checkNotNull(recordType);

        try {
            return askServer(endpoint, recordType);
        } catch (Exception e) {
            // The cancellation exception from askServer passes through unchanged; any other
            // exception is wrapped.
            Throwables.propagateIfInstanceOf(e, NetSuiteSearchDesignException.class);
            throw new NetSuiteSearchDesignException(e);
        }
    }

    private Map<String, String> askServer(NetSuiteEndpoint endpoint, String recordType)
            throws Exception {
        Callback callback = new Callback();
        serverApi.getNetSuiteSearchObjectSavedSearch(endpoint, recordType, callback);
        // The map is returned as the server supplied it; an empty map is a normal result, and only
        // an absent value is treated as canceled.
        Map<String, String> searchObjectSavedSearch = callback.awaitResult().orNull();
        if (searchObjectSavedSearch == null) {
            throw new NetSuiteSearchDesignException("The request was canceled.");
        }
        return searchObjectSavedSearch;
    }

    private static class Callback extends
            ResultProducingServerCallback<Map<String, String>> implements
            GetNetSuiteSearchObjectSavedSearchCallBack {

        @Override
        public void gotNetSuiteSearchObjectSavedSearch(Map<String, String> savedSearch) {
            set(savedSearch);
        }
    }
}
