/*
 * Offers one predicate that is true for everything except a single given instance.
 */
package org.alrania.collections;

import com.google.common.base.Predicate;

/**
 * Predicates that Guava's {@code Predicates} lacks.
 */
public final class Predicates2 {

    /**
     * Returns a predicate that is true for every object except the given instance (compared by
     * identity).
     */
    public static <T> Predicate<T> isNot(final Object instance) {
        return new Predicate<T>() {
            @Override
            public boolean apply(final T input) {
                // Compares by identity, so an equal but distinct object passes. If instance is
                // null, every non-null input passes.
                return input != instance;
            }
        };
    }

    private Predicates2() {
    }
}
