/*
 * Groups values under the key that a function computes for each value, and keeps insertion order
 * for both keys and values.
 */
package org.alrania.collections;

import com.google.common.base.Function;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

/**
 * Sorts values into categories given by a function.
 */
public final class Categorizer<K, V> {

    private final Function<? super V, ? extends K> categoryOf;

    public static <K, V> Categorizer<K, V> forFunction(final Function<? super V, ? extends K> categoryOf) {
        return new Categorizer<K, V>(categoryOf);
    }

    private Categorizer(final Function<? super V, ? extends K> categoryOf) {
        this.categoryOf = categoryOf;
    }

    /**
     * Returns a new multimap from each category to its values, in iteration order.
     */
    public Multimap<K, V> categorize(final Iterable<? extends V> values) {
        // LinkedHashMultimap keeps keys in first-seen order and values in insertion order, and
        // stores a repeated value under the same key only once.
        final Multimap<K, V> result = LinkedHashMultimap.create();
        for (final V value : values) {
            result.put(categoryOf.apply(value), value);
        }
        return result;
    }
}
