/*
 * Offers string joining, Guava's live filtered and transformed views, a filtered copy, an empty
 * iterator and position-wise pairing. Every method is static and independent of the others, and
 * only the two-argument join for iterables calls another method of this class.
 */
package org.alrania.collections;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Collection helpers that Guava's {@code Collections2} lacks, plus its filter and transform.
 */
public final class Collections2 {

    /**
     * Joins the string forms of the items with the separator; a null item gives "null".
     */
    public static String join(final Iterable<?> items, final String separator) {
        // Nulls never reach the toString function, because the three-argument join writes "null"
        // for them itself.
        return join(items, Functions.toStringFunction(), separator);
    }

    public static String join(final Object[] items, final String separator) {
        // Gives the same output for arrays as the iterable form, with "null" for null elements.
        return Joiner.on(separator).useForNull("null").join(items);
    }

    /**
     * Joins the strings that the function gives for the items with the separator.
     */
    public static <T> String join(final Iterable<T> items, final Function<? super T, String> toString,
            final String separator) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        // The separator goes before every item but the first, so an empty iterable gives "". For
        // example, ["a", null, "b"] with ", " gives "a, null, b".
        for (final T item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item == null ? "null" : toString.apply(item));
        }
        return sb.toString();
    }

    /**
     * A live filtered view, as {@link com.google.common.collect.Collections2#filter}.
     */
    public static <T> Collection<T> filter(final Collection<T> items, final Predicate<? super T> predicate) {
        // Changes to the backing collection show through the view, and the view reads the backing
        // collection each time it is used.
        return com.google.common.collect.Collections2.filter(items, predicate);
    }

    /**
     * A live transformed view, as {@link com.google.common.collect.Collections2#transform}.
     */
    public static <F, T> Collection<T> transform(final Collection<F> items,
            final Function<? super F, T> function) {
        return com.google.common.collect.Collections2.transform(items, function);
    }

    /**
     * Returns a new list of the items that satisfy the predicate.
     */
    public static <T> List<T> keep(final Iterable<T> items, final Predicate<? super T> predicate) {
        // Unlike filter, this copies, so later changes to the source do not affect the result.
        return Lists.newArrayList(Iterables.filter(items, predicate));
    }

    public static <T> Iterator<T> emptyIterator() {
        return Iterators.emptyIterator();
    }

    /**
     * Pairs the elements of the two iterables by position. The result is as long as the shorter
     * of the two.
     */
    public static <A, B> List<Pair<A, B>> zip(final Iterable<? extends A> a, final Iterable<? extends B> b) {
        final List<Pair<A, B>> result = Lists.newArrayList();
        final Iterator<? extends A> ia = a.iterator();
        final Iterator<? extends B> ib = b.iterator();
        // Stops as soon as either iterator runs out. For example, [1, 2, 3] and [x, y] give (1, x)
        // and (2, y), and 3 is never read.
        while (ia.hasNext() && ib.hasNext()) {
            result.add(Pair.<A, B>of(ia.next(), ib.next()));
        }
        return result;
    }

    /**
     * Only static helpers, so there are no instances.
     */
    private Collections2() {
    }
}
