/*
 * Resolves MSCRM object metadata for one endpoint on the client. It checks three sources in order:
 * objects this instance already fetched from the server, the shared MSCrmObjectCache, and finally
 * a server request made through MSCrmDesignInfoProvider. A server result is kept both in the local
 * map and in the cache, so later lookups from this instance, or from others sharing the cache, can
 * skip the request. Objects found in the cache are not copied into the map, so they are read from
 * the cache again on each call.
 */
package org.alrania.integration.client.ui.connector.mscrm;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.connector.mscrm.serverapi.GetDetailedMetaDataCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.mscrm.metadata.MSCrmMetaDataException;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;

final class ClientSideMSCrmObjectLookup
        implements MSCrmObjectLookup {

    private final MSCrmObjectCache cache;

    private final ServerSideLookup serverSideLookup;
    private final MSCrmEndpoint endpoint;

    private final Map<String, MSCrmObject> lookedUpFromServer = Maps.newHashMap();

    public ClientSideMSCrmObjectLookup(MSCrmObjectCache cache, MSCrmDesignInfoProvider infoProvider,
            MSCrmEndpoint endpoint) {

        this.cache = cache;
        this.endpoint = endpoint;
        serverSideLookup = new ServerSideLookup(endpoint, infoProvider);
    }

    @Override
    public MSCrmObject describeObject(String name)
            throws MSCrmMetaDataException {

        MSCrmObject or = lookedUpFromServer.get(name);
        if (or != null) return or;

        MSCrmObject object = cache.getDetailedMetaData(endpoint, name).orNull();
        if (object != null) return object;

        object = serverSideLookup.describeObject(name);
        lookedUpFromServer.put(name, object);
        cache.storeDetailedMetaData(endpoint, object);

        return object;
    }

    private static class ServerSideLookup
            implements MSCrmObjectLookup {

        private final MSCrmEndpoint endpoint;
        private final MSCrmDesignInfoProvider infoProvider;

        public ServerSideLookup(MSCrmEndpoint endpoint, MSCrmDesignInfoProvider infoProvider) {
            this.endpoint = endpoint;
            this.infoProvider = infoProvider;
        }

        @Override
        public MSCrmObject describeObject(String objectName)
                throws MSCrmMetaDataException {

            // The request is answered through the callback; any exception raised while sending it
            // or while awaiting the result is wrapped in MSCrmMetaDataException.
            try {
                Callback callback = new Callback();
                infoProvider.getDetailedMetaData(endpoint, objectName, callback);

                MSCrmObject object = callback.awaitResult().orNull();
                if (object != null) return object;

            } catch (Exception e) {
                throw new MSCrmMetaDataException(e);
            }

            // Reached only when awaitResult yields no object, which is reported as cancellation;
            // this throw sits outside the try block, so it is not wrapped a second time.
            throw new MSCrmMetaDataException("The request was canceled.");
        }

        private static class Callback
                extends ResultProducingServerCallback<MSCrmObject>
                implements GetDetailedMetaDataCallback {

            @Override
            public void gotMetaData(MSCrmObject object) {
                set(object);
            }
        }
    }
}
