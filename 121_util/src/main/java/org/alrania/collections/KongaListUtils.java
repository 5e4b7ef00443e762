/*
 * Offers list filtering, mapping, adding and copying, and one concatenation into an immutable
 * list. The three-argument transform runs filter on transform's result, so the predicate sees
 * mapped values.
 */
package org.alrania.collections;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * List helpers. Every list returned is a new, modifiable {@link java.util.ArrayList} unless the
 * return type says otherwise, and may hold nulls.
 */
public final class KongaListUtils {

    /**
     * Returns the items that satisfy the predicate, in iteration order.
     */
    public static <T> List<T> filter(final Iterable<? extends T> items, final Predicate<? super T> predicate) {
        // Nulls in the input are passed to the predicate and kept if it accepts them.
        final List<T> result = Lists.newArrayList();
        for (final T item : items) {
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Applies the function to each item, in iteration order. Null results are kept.
     */
    public static <F, T> List<T> transform(final Iterable<? extends F> items,
            final Function<? super F, ? extends T> function) {
        final List<T> result = Lists.newArrayList();
        for (final F item : items) {
            result.add(function.apply(item));
        }
        return result;
    }

    public static <F, T> List<T> transform(final F[] items, final Function<? super F, ? extends T> function) {
        // Arrays.asList only wraps the array, and the result is still a new list built by the
        // iterable form.
        return transform(Arrays.asList(items), function);
    }

    /**
     * Applies the function to each item and keeps only the results that satisfy the predicate.
     */
    public static <F, T> List<T> transform(final Iterable<? extends F> items,
            final Function<? super F, ? extends T> function, final Predicate<? super T> resultFilter) {
        // The predicate sees the mapped results, nulls included, not the original items.
        return filter(transform(items, function), resultFilter);
    }

    /**
     * Adds all the given values to the collection, in order.
     */
    public static <T> void add(final Collection<? super T> collection, final T... values) {
        // The collection decides about duplicates and nulls; a set, for example, keeps one copy.
        Collections.addAll(collection, values);
    }

    /**
     * Returns a new list of the given values.
     */
    public static <T> List<T> asList(final T... values) {
        // Copies the varargs array, so the list does not write through to an array passed in.
        return Lists.newArrayList(values);
    }

    /**
     * Returns a new list of the iterable's elements.
     */
    public static <T> List<T> asList(final Iterable<? extends T> values) {
        return Lists.newArrayList(values);
    }

    /**
     * Returns an immutable list of the elements of {@code first} followed by those of
     * {@code second}. Neither may hold null.
     */
    public static <T> ImmutableList<T> concatenateToImmutableList(final Iterable<? extends T> first,
            final Iterable<? extends T> second) {
        // ImmutableList.copyOf throws NullPointerException on a null element, which is why neither
        // input may hold null.
        return ImmutableList.copyOf(Iterables.concat(first, second));
    }

    private KongaListUtils() {
    }
}
