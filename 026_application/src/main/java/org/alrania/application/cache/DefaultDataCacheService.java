/*
 * Scans the factory beans on every call and returns the first one whose cache type equals the
 * requested class exactly; a subtype or supertype does not match, and null means no factory
 * matched.
 */
package org.alrania.application.cache;

import org.alrania.application.Application;

/**
 * Finds a cache through the {@link DataCacheFactory} beans of the application context whose cache
 * type is the requested one.
 */
public final class DefaultDataCacheService implements DataCacheService {

    @Override
    public <T extends DataCache> T getCache(Class<T> type) {
        for (DataCacheFactory<?> factory : Application.getBeansOfType(DataCacheFactory.class)) {
            if (type.equals(factory.getCacheType())) {
                // cast throws ClassCastException when the factory's cache is not of the declared
                // type.
                return type.cast(factory.get());
            }
        }
        return null;
    }
}
