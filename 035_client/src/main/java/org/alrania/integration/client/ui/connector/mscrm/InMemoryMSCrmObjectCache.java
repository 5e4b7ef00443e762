/*
 * Holds MSCRM metadata in memory in two parts. Basic object descriptions per endpoint are
 * delegated to InMemoryConnectorObjectCache, and detailed MSCrmObject metadata sits in a table
 * keyed by endpoint fingerprint and object name. The descriptions part is the one that expires:
 * when it evicts old entries or removes an endpoint, it also drops that endpoint's detailed
 * metadata, keeping the two parts in step. The outer evictOldEntries only triggers that cascade.
 */
package org.alrania.integration.client.ui.connector.mscrm;

import com.google.common.base.Optional;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Table;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.connector.InMemoryConnectorObjectCache;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.mscrm.metadata.MSCrmObject;

public final class InMemoryMSCrmObjectCache
        implements MSCrmObjectCache {

    private final DetailedMetaDataCache details = new DetailedMetaDataCache();
    private final DescriptionsCache descriptions = new DescriptionsCache();

    @Override
    public void evictOldEntries() {
        descriptions.evictOldEntries();
    }

    @Override
    public ConnectorObjectCache getBasicDetailsCache() {
        return descriptions;
    }

    @Override
    public Optional<MSCrmObject> getDetailedMetaData(MSCrmEndpoint endpoint, String objectName) {
        return details.lookup(endpoint, objectName);
    }

    @Override
    public void storeDetailedMetaData(MSCrmEndpoint endpoint, MSCrmObject object) {
        details.store(endpoint, object);
    }

    /**
     * This nested class, not the file-based DetailedMetaDataCache in the same package, is the type
     * the details field uses.
     */
    private static class DetailedMetaDataCache {

        /**
         * Rows are endpoint fingerprints and columns are object names; storing the same name again
         * for an endpoint replaces the earlier object.
         */
        private final Table<String, String, MSCrmObject> data = HashBasedTable.create();

        private final Object lock = new Object();

        public Optional<MSCrmObject> lookup(MSCrmEndpoint endpoint, String objectName) {
            String fingerprint = toFingerprint(endpoint);

            synchronized (lock) {
                return Optional.fromNullable(data.get(fingerprint, objectName));
            }
        }

        /**
         * The fingerprint is the ConnectorObjectCache.Key string, the same form DescriptionsCache
         * passes to evict.
         */
        private static String toFingerprint(MSCrmEndpoint endpoint) {
            ConnectorObjectCache.Key key = new ConnectorObjectCache.Key(endpoint);
            return key.toString();
        }

        public void store(MSCrmEndpoint endpoint, MSCrmObject object) {
            String fingerprint = toFingerprint(endpoint);

            synchronized (lock) {
                data.put(fingerprint, object.getName(), object);
            }
        }

        public void evict(Iterable<String> keys) {
            synchronized (lock) {
                Map<String, Map<String, MSCrmObject>> map = data.rowMap();

                for (String fingerprint : keys) {
                    // Removing a row through rowMap, a live view of the table, deletes all of that
                    // endpoint's objects at once.
                    map.remove(fingerprint);
                }
            }
        }
    }

    /**
     * Non-static so it can reach the outer details cache when descriptions are removed or expire.
     */
    private class DescriptionsCache
                implements ConnectorObjectCache {

        private final InMemoryConnectorObjectCache impl = new InMemoryConnectorObjectCache();

        @Override
        public List<ConnectorObject> getObjects(Key key) {
            return impl.getObjects(key);
        }

        @Override
        public void storeObjects(Key key, Iterable<? extends ConnectorObject> objects) {
            impl.storeObjects(key, objects);
        }

        @Override
        public void remove(Key key) {
            impl.remove(key);
            details.evict(Collections.singleton(key.toString()));
        }

        @Override
        public ImmutableList<String> evictOldEntries() {
            ImmutableList<String> evictedEndpoints = impl.evictOldEntries();
            details.evict(evictedEndpoints);
            return evictedEndpoints;
        }
    }
}
