package org.alrania.integration.client.datalocation.cache;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Defines an in-memory cache of String objects, projected from a collection of higher-level objects.
 * 
 * @param <T> generic specifying the type of the higher-level objects
 */
abstract class StringCacheParticle<T> {

    private final LimitedSizeStringCache cache;

    /**
     * maxEntries bounds how many strings are kept. writeThrough is handed unchanged to
     * LimitedSizeStringCache.
     */
    public StringCacheParticle(String cacheName, File file, int maxEntries, boolean writeThrough) {
        cache = new LimitedSizeStringCache(cacheName, file, maxEntries, writeThrough);
    }

    public final String[] getValues() {
        return cache.getValues();
    }

    public final boolean remove(String s) {
        return cache.remove(s);
    }

    /**
     * The cached string is whatever getValueFromObject returns, so subclasses decide what
     * identifies an object.
     */
    public final void update(T object) {
        String value = getValueFromObject(object);
        cache.store(value);
    }

    /**
     * All values are computed before the single store call. If getValueFromObject throws, the
     * cache is left untouched. Duplicate values are passed along as they are.
     */
    public final void update(Collection<T> objects) {
        List<String> values = Lists.newArrayList();
        for (T object : objects) {
            values.add(getValueFromObject(object));
        }
        cache.store(values);
    }

    /**
     * 
     * @param object an object used to calculate String value to be used in all cache operations,
     *        including updates.
     * @return a cache value to be used in all cache operations, including updates.
     */
    protected abstract String getValueFromObject(T object);
}
