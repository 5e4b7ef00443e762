/*
 * Offers set helpers: collecting an enumeration into a hash set, and a copied one-way difference.
 */
package org.alrania.collections;

import com.google.common.collect.Sets;

import java.util.Enumeration;
import java.util.Set;

public final class KongaSetUtils {

    /**
     * Collects the elements of an enumeration into a new hash set.
     */
    public static <T> Set<T> asSet(final Enumeration<? extends T> enumeration) {
        // Duplicates collapse, and the enumeration is used up after the call.
        final Set<T> set = Sets.newHashSet();
        while (enumeration.hasMoreElements()) {
            set.add(enumeration.nextElement());
        }
        return set;
    }

    /**
     * Returns a new set of the elements of {@code a} that are not in {@code b}.
     */
    public static <T> Set<T> createAssymetricSetDifference(final Set<? extends T> a, final Set<?> b) {
        // Sets.difference is a live view; copying it gives a result that later changes to a or b
        // do not affect.
        return Sets.<T>newHashSet(Sets.difference(a, b));
    }

    private KongaSetUtils() {
    }
}
