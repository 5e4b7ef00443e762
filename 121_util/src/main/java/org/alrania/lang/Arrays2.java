/*
 * Holds static array helpers built on Guava and java.lang.reflect.Array. transform, append and
 * reverse create arrays whose runtime component type is known, either from a passed Class or from
 * an existing array, so the result is a real T[] rather than an Object[]. The searches first and
 * last clamp their start index instead of throwing, and return null when nothing matches.
 */
package org.alrania.lang;

import java.lang.reflect.Array;
import java.util.List;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.ObjectArrays;

/**
 * Array helpers, next to {@link java.util.Arrays}.
 */
public final class Arrays2 {

    /**
     * @return the elements as an array
     */
    public static <T> T[] of(T... elements) {
        // Returns the varargs array itself, not a copy.
        return elements;
    }

    /**
     * @return a new array of the given type with the function applied to each element
     */
    public static <F, T> T[] transform(F[] from, Class<T> type, Function<? super F, ? extends T> function) {
        // ObjectArrays.newArray builds an array of the exact runtime type, so passing String.class
        // gives a String[] that can be stored and cast as such.
        T[] result = ObjectArrays.newArray(type, from.length);
        for (int i = 0; i < from.length; i++) {
            result[i] = function.apply(from[i]);
        }
        return result;
    }

    /**
     * @return a new modifiable list with the function applied to each element
     */
    public static <F, T> List<T> toList(F[] from, Class<T> type, Function<? super F, ? extends T> function) {
        List<T> result = Lists.newArrayListWithCapacity(from.length);
        for (F f : from) {
            // type.cast throws ClassCastException for a non-null result of another type; null
            // results pass through.
            result.add(type.cast(function.apply(f)));
        }
        return result;
    }

    /**
     * @return a new array of the given type holding the elements
     */
    public static <T> T[] toArray(Iterable<? extends T> elements, Class<T> type) {
        return Iterables.toArray(elements, type);
    }

    /**
     * @return a new array, of the first array's component type, with the more elements after the
     *         first array's
     */
    public static <T> T[] append(T[] array, T... more) {
        @SuppressWarnings("unchecked")
        T[] result = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length + more.length);
        System.arraycopy(array, 0, result, 0, array.length);
        // Example: 2 elements plus 3 more give 5, with the more elements at indexes 2 to 4;
        // arraycopy throws ArrayStoreException if one of them does not fit the component type.
        System.arraycopy(more, 0, result, array.length, more.length);
        return result;
    }

    /**
     * @return a new array with the elements in reverse order
     */
    public static <T> T[] reverse(T[] array) {
        // Cloning keeps the runtime type and length; every slot is then overwritten. For [a, b,
        // c], index 0 takes array[2].
        T[] result = array.clone();
        for (int i = 0; i < array.length; i++) {
            result[i] = array[array.length - 1 - i];
        }
        return result;
    }

    /**
     * @return the function's text for each element, joined by the separator
     */
    public static <T> String join(T[] array, Function<? super T, String> toText, String separator) {
        // Lists.transform is a lazy view, so toText runs while joining; Joiner throws
        // NullPointerException if toText answers null.
        return Joiner.on(separator).join(Lists.transform(java.util.Arrays.asList(array), toText));
    }

    /**
     * @return {@link String#valueOf(Object)} of each element
     */
    public static String[] stringify(Object[] array) {
        String[] result = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            // A null element becomes the text "null".
            result[i] = String.valueOf(array[i]);
        }
        return result;
    }

    /**
     * @return the first element that the predicate accepts, or null
     */
    public static <T> T first(T[] array, Predicate<? super T> predicate) {
        return first(array, 0, predicate);
    }

    /**
     * @return the first element at or after {@code fromIndex} that the predicate accepts, or null
     */
    public static <T> T first(T[] array, int fromIndex, Predicate<? super T> predicate) {
        // A negative fromIndex starts at 0, and one past the end finds nothing. A null result can
        // mean either no match or an accepted null element.
        for (int i = Math.max(0, fromIndex); i < array.length; i++) {
            if (predicate.apply(array[i])) {
                return array[i];
            }
        }
        return null;
    }

    /**
     * @return the last element at or before {@code fromIndex} that the predicate accepts, or null
     */
    public static <T> T last(T[] array, int fromIndex, Predicate<? super T> predicate) {
        // A fromIndex past the end starts at the last element, and a negative one finds nothing.
        for (int i = Math.min(fromIndex, array.length - 1); i >= 0; i--) {
            if (predicate.apply(array[i])) {
                return array[i];
            }
        }
        return null;
    }

    private Arrays2() {
        // static helpers only
    }
}
