/*
 * Offers two enum set helpers: a copy that accepts empty input, and an immutable subset of an
 * enum's constants chosen by a predicate.
 */
package org.alrania.collections;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.EnumSet;

public final class EnumSets {

    /**
     * Like {@link EnumSet#copyOf(Collection)}, but an empty collection gives an empty set instead
     * of an exception.
     */
    public static <E extends Enum<E>> EnumSet<E> copyOf(final Collection<E> values, final Class<E> type) {
        // Starting from noneOf uses the class token rather than an element, which is why empty
        // input works.
        final EnumSet<E> set = EnumSet.noneOf(type);
        set.addAll(values);
        return set;
    }

    /**
     * Returns the constants of the enum that satisfy the predicate, in declaration order.
     */
    public static <E extends Enum<E>> ImmutableSet<E> filteredSet(final Class<E> type,
            final Predicate<? super E> predicate) {
        // Sets.filter is only a view over all the constants; immutableEnumSet copies the matches
        // into a set that keeps declaration order.
        return Sets.immutableEnumSet(Sets.filter(EnumSet.allOf(type), predicate));
    }

    private EnumSets() {
    }
}
