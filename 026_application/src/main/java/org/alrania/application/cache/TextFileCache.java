/*
 * Keyed byte storage for caches: store puts an entry under a key, contains tests for it, and
 * retrieveAsBytes reads it back.
 */
package org.alrania.application.cache;

/**
 * A cache that keeps each entry in a file of its own folder.
 */
public interface TextFileCache extends DataCache {

    void store(Object key, byte[] data) throws DataCacheException;

    boolean contains(Object key);

    /**
     * Null when no entry is stored under the key.
     */
    byte[] retrieveAsBytes(Object key) throws DataCacheException;
}
