/*
 * Caches one computed value per key behind a single lock; clear drops every cached value, so the
 * next request for each key recomputes it.
 */
package org.alrania.collections;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * A map that computes the value of a key on first request, with a supplier function, and keeps
 * it for later requests. Thread-safe.
 */
public final class LookupMap<K, V> {

    private final Function<? super K, ? extends V> supplier;
    private final Map<K, V> values = Maps.newHashMap();

    public static <K, V> LookupMap<K, V> withSupplier(final Function<? super K, ? extends V> supplier) {
        return new LookupMap<K, V>(supplier);
    }

    private LookupMap(final Function<? super K, ? extends V> supplier) {
        this.supplier = supplier;
    }

    /**
     * Returns the stored value of the key, computing and storing it first if there is none yet.
     */
    public synchronized V getValue(final K key) {
        // containsKey rather than a null check, so a null result is cached too and not computed
        // again.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        // The supplier runs while the lock is held, so other calls wait during it; if it throws,
        // nothing is stored.
        final V value = supplier.apply(key);
        values.put(key, value);
        return value;
    }

    public synchronized void clear() {
        values.clear();
    }
}
