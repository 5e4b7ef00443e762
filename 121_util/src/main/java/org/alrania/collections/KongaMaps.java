/*
 * Offers map helpers: building an insertion-ordered map keyed by a function, and finding the first
 * value by key or the first key by value in the map's iteration order.
 */
package org.alrania.collections;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

public final class KongaMaps {

    /**
     * Maps each value to the key that the function gives for it, in iteration order. A later
     * value replaces an earlier one with the same key.
     */
    public static <K, V> LinkedHashMap<K, V> toLinkedHashMap(final Iterable<? extends V> values,
            final Function<? super V, ? extends K> toKey) {
        // A repeated key keeps its first position while its value is replaced. For example, "ab",
        // "ac", "b" keyed by their first letter give {a=ac, b=b}.
        final LinkedHashMap<K, V> map = Maps.newLinkedHashMap();
        for (final V value : values) {
            map.put(toKey.apply(value), value);
        }
        return map;
    }

    /**
     * Returns the value of the first entry, in the map's iteration order, whose key satisfies the
     * predicate.
     */
    public static <K, V> Optional<V> findValue(final Map<K, V> map, final Predicate<? super K> keyPredicate) {
        for (final Map.Entry<K, V> e : map.entrySet()) {
            if (keyPredicate.apply(e.getKey())) {
                // fromNullable makes a match with a null value look the same as no match at all.
                return Optional.fromNullable(e.getValue());
            }
        }
        return Optional.absent();
    }

    /**
     * Returns the key of the first entry, in the map's iteration order, whose value satisfies the
     * predicate.
     */
    public static <K, V> Optional<K> findKey(final Map<K, V> map, final Predicate<? super V> valuePredicate) {
        for (final Map.Entry<K, V> e : map.entrySet()) {
            if (valuePredicate.apply(e.getValue())) {
                // A match with a null key is likewise returned as absent.
                return Optional.fromNullable(e.getKey());
            }
        }
        return Optional.absent();
    }

    private KongaMaps() {
    }
}
