/*
 * Creates a ClientSideMSCrmObjectLookup for a given endpoint, giving every lookup the same cache
 * and info provider, so metadata fetched by one lookup reaches the others through the cache.
 */
package org.alrania.integration.client.ui.connector.mscrm;

import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;

public final class MSCrmObjectLookupFactory {

    private final MSCrmObjectCache cache;
    private final MSCrmDesignInfoProvider infoProvider;

    public MSCrmObjectLookupFactory(MSCrmObjectCache cache, MSCrmDesignInfoProvider infoProvider) {
        this.cache = cache;
        this.infoProvider = infoProvider;
    }

    public MSCrmObjectLookup newLookup(MSCrmEndpoint endpoint) {
        return new ClientSideMSCrmObjectLookup(cache, infoProvider, endpoint);
    }
}
