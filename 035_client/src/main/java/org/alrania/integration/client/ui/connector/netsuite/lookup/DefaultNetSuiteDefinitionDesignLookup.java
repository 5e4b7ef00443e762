/*
 * Supplies the NetSuite definition design for an endpoint, caching one design per endpoint. On a
 * miss it asks the server API for the definition contents through a callback, builds the design
 * from them with NetSuiteDefinitionDesignFactory, and stores it before returning. Failures reach
 * the caller as ConnectorNetSuiteDesignRuntimeException, except a null endpoint, which fails with
 * NullPointerException first.
 */
package org.alrania.integration.client.ui.connector.netsuite.lookup;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.util.logging.Logger;

import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteDefinitionContentsCallback;
import org.alrania.integration.client.connector.netsuite.serverapi.NetSuiteDesignInfoProvider;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.client.ui.connector.netsuite.NetSuiteDefinitionDesignCache;
import org.alrania.integration.client.ui.connector.netsuite.NetSuiteObjectCache;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.design.exception.ConnectorNetSuiteDesignRuntimeException;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.server.netsuite.factory.NetSuiteDefinitionDesignFactory;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteDefinitionContents;

public class DefaultNetSuiteDefinitionDesignLookup
        implements NetSuiteDefinitionDesignLookup {

    private final Logger log = Logger.getAnonymousLogger();

    private final NetSuiteDesignInfoProvider serverApi;
    private final NetSuiteDefinitionDesignCache cache;

    public DefaultNetSuiteDefinitionDesignLookup(NetSuiteDesignInfoProvider serverApi,
            NetSuiteObjectCache cache) {
        // Uses the definition design cache held inside the shared object cache.
        this(serverApi, cache.getNetSuiteDefinitionDesignFileCache());
    }

    public DefaultNetSuiteDefinitionDesignLookup(NetSuiteDesignInfoProvider serverApi,
            NetSuiteDefinitionDesignCache cache) {

        this.serverApi = Preconditions.checkNotNull(serverApi);
        this.cache = Preconditions.checkNotNull(cache);
    }

    @Override
    public NetSuiteDefinitionDesign lookupDefinition(NetSuiteEndpoint endpoint)
            throws ConnectorNetSuiteDesignRuntimeException {
        Preconditions.checkNotNull(endpoint);

        try {
            return lookupDefinitionImpl(endpoint);
        } catch (Exception e) {
            // An exception already of the design type is rethrown unchanged; any other, checked or
            // not, is wrapped once.
            Throwables.propagateIfInstanceOf(e, ConnectorNetSuiteDesignRuntimeException.class);
            throw new ConnectorNetSuiteDesignRuntimeException(e);
        }
    }

    /**
     * Synchronized so lookups on this instance run one at a time and the cache check, server call
     * and store are not interleaved.
     */
    private synchronized NetSuiteDefinitionDesign lookupDefinitionImpl(
            NetSuiteEndpoint endpoint) throws ConnectorNetSuiteDesignRuntimeException,
            Exception {

        NetSuiteDefinitionDesign design =
                cache.getNetSuiteDefinitionDesign(endpoint).orNull();
        if (design != null) {
            return design;
        }

        design = askServer(endpoint);
        // The design is stored only after it is built, so a failed request or build leaves the
        // cache unchanged.
        cache.storeNetSuiteDefinitionDesign(endpoint, design);

        return design;
    }

    private NetSuiteDefinitionDesign askServer(NetSuiteEndpoint endpoint)
            throws Exception, ConnectorNetSuiteDesignRuntimeException {

        log.info("askServer for NetSuiteDefinitionDesign");
        Callback callback = new Callback();
        serverApi.getNetSuiteDefinitionContents(endpoint, callback);
        // An absent result is reported as a canceled request, not turned into an empty design.
        NetSuiteDefinitionContents contents = callback.awaitResult().orNull();
        if (contents == null) {
            throw new ConnectorNetSuiteDesignRuntimeException("The request was canceled.");
        }

        return NetSuiteDefinitionDesignFactory.build(contents);
    }

    /**
     * Bridges the server callback to ResultProducingServerCallback: received contents go to set,
     * which awaitResult then yields.
     */
    private static class Callback extends
            ResultProducingServerCallback<NetSuiteDefinitionContents> implements
            GetNetSuiteDefinitionContentsCallback {

        @Override
        public void gotNetSuiteDefinitionContents(NetSuiteDefinitionContents contents) {
            set(contents);
        }
    }
}
