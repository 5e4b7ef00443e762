package org.alrania.application.cache;

/**
 * Looks up the application's caches by type.
 */
public interface DataCacheService {

    /**
     * Null when no cache of that type is registered.
     */
    <T extends DataCache> T getCache(Class<T> type);
}
