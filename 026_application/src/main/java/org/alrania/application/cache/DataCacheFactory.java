/*
 * Pairs a cache type with access to its cache, so the cache service can match factories by type.
 */
package org.alrania.application.cache;

/**
 * Hands out the one cache of a type. Each factory is a bean of the application context, where the
 * {@link DefaultDataCacheService} finds it.
 */
public interface DataCacheFactory<T extends DataCache> {

    Class<T> getCacheType();

    T get();
}
