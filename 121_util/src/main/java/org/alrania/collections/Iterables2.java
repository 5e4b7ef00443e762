/*
 * Offers a stable sorted copy, an empty fluent iterable, and in-place removal of the elements that
 * fail a predicate.
 */
package org.alrania.collections;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class Iterables2 {

    /**
     * Returns a new, modifiable list of the elements sorted by the comparator (stable).
     */
    public static <T> List<T> sortedCopy(final Iterable<? extends T> items, final Comparator<? super T> order) {
        // Copies first, so the input is never reordered; Collections.sort keeps equal elements in
        // their original order.
        final List<T> list = Lists.newArrayList(items);
        Collections.sort(list, order);
        return list;
    }

    public static <T> FluentIterable<T> empty() {
        return FluentIterable.from(ImmutableList.<T>of());
    }

    /**
     * Removes from the iterable every element that does not satisfy the predicate.
     *
     * @return whether anything was removed
     */
    public static <T> boolean removeIfNot(final Iterable<T> items, final Predicate<? super T> predicate) {
        boolean changed = false;
        // The iterator must support remove; if it doesn't, the exception comes only when an
        // element first fails the predicate.
        for (final Iterator<T> it = items.iterator(); it.hasNext();) {
            if (!predicate.apply(it.next())) {
                it.remove();
                changed = true;
            }
        }
        // Is true if at least one element was removed, and false for an empty iterable.
        return changed;
    }

    private Iterables2() {
    }
}
