/*
 * Disk-backed MSCRM metadata cache built on one root folder. Object descriptions go to a
 * ConnectorObjectFileCache with the given maximum age, and detailed metadata goes to a
 * DetailedMetaDataCache. The descriptions wrapper drops an endpoint's detailed files whenever a
 * new list is stored for that endpoint or its old entries expire.
 */
package org.alrania.integration.client.ui.connector.mscrm;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.connector.ConnectorObjectFileCache;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.io.Folder;

public final class MSCrmObjectFileCache
        implements MSCrmObjectCache {

    private final ConnectorObjectCache descriptionsCache;
    private final DetailedMetaDataCache detailedMetaDataCache;

    public MSCrmObjectFileCache(Folder root, long maxAge, TimeUnit maxAgeUnit) {
        detailedMetaDataCache = new DetailedMetaDataCache(root);
        // Both caches share one root, but maxAge and maxAgeUnit reach only the descriptions cache;
        // detailed files are dropped only when DescriptionsCache evicts them.
        descriptionsCache = new DescriptionsCache(new ConnectorObjectFileCache(root, maxAge, maxAgeUnit));
    }

    @Override
    public void evictOldEntries() {
        descriptionsCache.evictOldEntries();
    }

    @Override
    public ConnectorObjectCache getBasicDetailsCache() {
        return descriptionsCache;
    }

    @Override
    public Optional<MSCrmObject> getDetailedMetaData(MSCrmEndpoint endpoint, String objectName) {
        return detailedMetaDataCache.getMetaData(endpoint, objectName);
    }

    @Override
    public void storeDetailedMetaData(MSCrmEndpoint endpoint, MSCrmObject object) {
        detailedMetaDataCache.storeMetaData(endpoint, object);
    }

    private final class DescriptionsCache
                implements ConnectorObjectCache {

        private final ConnectorObjectFileCache impl;

        public DescriptionsCache(ConnectorObjectFileCache impl) {
            this.impl = impl;
        }

        @Override
        public void storeObjects(Key key, Iterable<? extends ConnectorObject> objects) {
            impl.storeObjects(key, objects);
            // Evicting after the new list is stored makes later detail lookups for this endpoint
            // go back to the server, so metadata cached alongside the older list is not returned.
            removeDetailedMetaData(key);
        }

        private void removeDetailedMetaData(Key key) {
            detailedMetaDataCache.evict(Collections.singleton(key.toString()));
        }

        @Override
        public void remove(Key key) {
            impl.remove(key);
        }

        @Override
        public List<ConnectorObject> getObjects(Key key) {
            return impl.getObjects(key);
        }

        @Override
        public ImmutableList<String> evictOldEntries() {
            ImmutableList<String> evictedEndpoints = impl.evictOldEntries();
            detailedMetaDataCache.evict(evictedEndpoints);
            return evictedEndpoints;
        }
    }
}
