/*
 * Serves NetSuite custom-field metadata at design time, caching it per endpoint, function type,
 * custom-object flag and key. Callers set the endpoint and function type with setDesignInput, pick
 * the flag and key with getNetSuiteCustomFieldsLookup, then call getNetSuiteObjectsCustomFields.
 * These choices live in mutable fields shared by every call on the instance. A fetch checks the
 * cache and, on a miss, asks the server API through a callback and stores the answer.
 */
package org.alrania.integration.client.ui.connector.netsuite.lookup;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.util.logging.Logger;

import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteCustomFieldsCallBack;
import org.alrania.integration.client.connector.netsuite.serverapi.NetSuiteDesignInfoProvider;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.ui.connector.netsuite.NetSuiteCustomFieldCache;
import org.alrania.integration.client.ui.connector.netsuite.NetSuiteObjectCache;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.design.exception.ConnectorNetSuiteDesignRuntimeException;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookup;

/**
 * Default implementation of the NetSuite custom fields lookup. Three layers are used: 1) method
 * checks given input, 2) private method checks cache, 3) third private method calls back to server
 * API.
 */
public class DefaultNetSuiteCustomFieldsDesignLookup
        implements NetSuiteCustomFieldsDesignLookup {

    private final Logger log = Logger.getAnonymousLogger();

    private final NetSuiteDesignInfoProvider serverApi;
    private final NetSuiteCustomFieldCache cache;

    /**
     * Selection state read on every fetch and eviction to build the cache key.
     */
    private NetSuiteEndpoint endpoint;
    private NetSuiteFunction.FunctionType functionType;
    private boolean isCustomObject;
    private String customFieldKey;

    public DefaultNetSuiteCustomFieldsDesignLookup(NetSuiteDesignInfoProvider serverApi,
            NetSuiteObjectCache cache) {
        this(serverApi, cache.getNetSuiteCustomFieldCache());
    }

    public DefaultNetSuiteCustomFieldsDesignLookup(NetSuiteDesignInfoProvider serverApi,
            NetSuiteCustomFieldCache cache) {

        this.serverApi = Preconditions.checkNotNull(serverApi);
        this.cache = Preconditions.checkNotNull(cache);
    }

    @Override
    public NetSuiteObjectCustomFields getNetSuiteObjectsCustomFields() {

        // A missing endpoint fails with NullPointerException here, before the try block, so it is
        // not wrapped.
        Preconditions.checkNotNull(endpoint);

        try {
            return getNetSuiteObjectsCustomFieldsImpl();
        } catch (Exception e) {
            // An exception already of the design type is rethrown unchanged; any other is wrapped
            // once.
            Throwables.propagateIfInstanceOf(e, ConnectorNetSuiteDesignRuntimeException.class);
            throw new ConnectorNetSuiteDesignRuntimeException(e);
        }
    }

    /**
     * Synchronized so the cache check, server call and store are not interleaved between callers
     * of this instance.
     */
    private synchronized NetSuiteObjectCustomFields getNetSuiteObjectsCustomFieldsImpl()
            throws ConnectorNetSuiteDesignRuntimeException, Exception {
        NetSuiteCustomFieldCache.NetSuiteCacheInput cacheInput =
                new NetSuiteCustomFieldCache.NetSuiteCacheInput(endpoint, functionType, isCustomObject, customFieldKey);

        Preconditions.checkNotNull(endpoint);
        NetSuiteObjectCustomFields ncf = cache.getCache(cacheInput).orNull();
        if (ncf != null) {
            return ncf;
        }

        ncf = askServer();
        // askServer throws rather than return null, so only real answers are stored.
        cache.storeCache(cacheInput, ncf);

        return ncf;
    }

    @Override
    public void evict(boolean isCustomObject, String customFieldKey) {

        // Clears the key chosen by getNetSuiteCustomFieldsLookup, so a later fetch uses a null key
        // until one is chosen again.
        this.customFieldKey = null;

        // The eviction key uses the current endpoint and function type, so setDesignInput must
        // still hold the values used when the entry was stored.
        NetSuiteCustomFieldCache.NetSuiteCacheInput cacheInput =
                new NetSuiteCustomFieldCache.NetSuiteCacheInput(endpoint, functionType, isCustomObject, customFieldKey);
        cache.evictCache(cacheInput);
    }

    @Override
    public NetSuiteCustomFieldsLookup getNetSuiteCustomFieldsLookup(boolean isCustomObject,
            String customFieldKey) {
        // Returns this instance, so the flag and key are shared: a later call replaces them for
        // every holder of the reference.
        this.isCustomObject = isCustomObject;
        this.customFieldKey = customFieldKey;
        return this;
    }

    @Override
    public void setDesignInput(NetSuiteEndpoint endpoint, NetSuiteFunction.FunctionType functionType) {
        this.endpoint = endpoint;
        this.functionType = functionType;
    }

    private NetSuiteObjectCustomFields askServer()
            throws Exception, ConnectorNetSuiteDesignRuntimeException {

        if (isCustomObject) {
            log.info("askServer for NetSuiteObjectCustomFields of custom object "
                    + customFieldKey);
        } else {
            log.info("askServer for NetSuiteObjectCustomFields with " + customFieldKey);
        }
        Callback callback = new Callback();
        serverApi.getNetSuiteCustomFieldsNew(endpoint, isCustomObject, customFieldKey, callback);
        // An absent result is reported as a canceled request.
        NetSuiteObjectCustomFields ncf = callback.awaitResult().orNull();
        if (ncf == null) {
            throw new ConnectorNetSuiteDesignRuntimeException("The request was canceled.");
        }

        return ncf;
    }

    /**
     * Received fields go to set, which supplies awaitResult.
     */
    private static class Callback extends
            ResultProducingServerCallback<NetSuiteObjectCustomFields>
            implements GetNetSuiteCustomFieldsCallBack {

        @Override
        public void gotNetSuiteCustomFields(NetSuiteObjectCustomFields ncf) {
            set(ncf);
        }
    }
}
