package org.alrania.integration.client.ui.connector;

import com.google.common.collect.ImmutableList;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

/**
 * Cache used by the "Create connector" panel to store the values returned
 * by the Server upon querying the list of connector template objects for
 * different endpoints and connector types.
 *
 */
public interface ConnectorObjectCache
{
    /**
     * Singleton to be used in case an implementation of
     * {@code ConnectorObjectCache} is unavailable.
     */
    ConnectorObjectCache EMPTY = new ConnectorObjectCache()
    {
        // The empty cache stores nothing, so every lookup returns an empty list and eviction
        // reports nothing.
        @Override public List<ConnectorObject> getObjects(Key cacheKey) { return ImmutableList.of(); }
        @Override public void storeObjects(Key cacheKey, Iterable<? extends ConnectorObject> objects) { /* nop */ }
        @Override public void remove(Key cacheKey) { /* nop */ }
        @Override public ImmutableList<String> evictOldEntries() { return ImmutableList.of(); }
    };
    
    /**
     * Retrieves a list of previously cached objects (that is, the same objects
     * returned in a previous call to {@link #storeObjects}) identified by a
     * certain key.
     *
     * @param cacheKey key under which the list of objects was previously stored
     * @return         cached objects for the given configuration, or an empty
     *                 list if no matching entry exists
     */
    List<ConnectorObject> getObjects(Key cacheKey);
    
    /**
     * Stores a list of connector objects using certain key as identifier.
     *
     * @param cacheKey  key identifying the set of objects being stored; it
     *                  should correspond to some configuration of a certain
     *                  connector endpoint
     * @param objects   objects associated with the given configuration
     */
    void storeObjects(Key cacheKey, Iterable<? extends ConnectorObject> objects);
    
    /**
     * Removes a cached entry from the cache. If no entries exist for the given
     * key, this has no effect.
     *
     * @param cacheKey cached entry to remove
     */
    void remove(Key cacheKey);
    
    /**
     * Evicts entries from the cache that can be considered "tainted" so that
     * they are unlikely to be reused.
     *
     * @return list of MD5 fingerprints identifying the evicted entries
     */
    ImmutableList<String> evictOldEntries();
    
    /**
     * Key used by {@code ConnectorObjectCache} instances to uniquely identify
     * listings of connector template objects obtained using the search feature
     * of the create-connector panel.
     */
    final class Key
    {
        /**
         * Equality and hashCode depend only on the fingerprint. The endpoint is carried along but
         * never compared directly.
         */
        private final ConnectorEndpoint endpoint;
        private final HashCode fingerprint;
        
        /**
         * Object order matters: the same objects in a different order give a different key.
         */
        public Key(ConnectorEndpoint endpoint, ConnectorObject... knownObjects) {
            this(endpoint, Arrays.asList(knownObjects));
        }
        
        public Key(ConnectorEndpoint endpoint, Iterable<ConnectorObject> knownObjects)
        {
            this.endpoint = endpoint;
            // The fingerprint is computed once here, so later changes to the endpoint do not
            // change the key.
            this.fingerprint = buildFingerprint(endpoint, knownObjects);
        }
        
        public ConnectorEndpoint getConnectorEndpoint() {
            return this.endpoint;
        }
        
        /**
         * MD5 over the endpoint's caching contribution, then each object's name in iteration
         * order. With no known objects, the key depends on the endpoint alone; adding one object
         * gives a new key.
         */
        private static HashCode buildFingerprint(ConnectorEndpoint endpoint, Iterable<ConnectorObject> knownObjects)
        {
            Hasher hasher = Hashing.md5().newHasher();
            endpoint.contributeToCachingKey(hasher);
            for (ConnectorObject o : knownObjects) {
                hasher.putString(o.getName());
            }
            
            return hasher.hash();
        }
        
        public HashCode fingerprint() {
            return this.fingerprint;
        }
        
        /**
         * Kept consistent with equals: both use the fingerprint only.
         */
        @Override public int hashCode() { return this.fingerprint.hashCode(); }
        
        @Override
        public boolean equals(Object o)
        {
            if (o == this) {
                return true;
            } else if (o instanceof Key) {
                return this.fingerprint.equals(((Key) o).fingerprint);
            } else {
                return false;
            }
        }
        
        /**
         * Prints the fingerprint as lowercase hex.
         */
        @Override public String toString() { return this.fingerprint.toString(); }
    }
}
