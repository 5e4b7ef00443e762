/*
 * Ints.toArray and Longs.toArray narrow each Number through intValue or longValue, so a Long
 * beyond int range wraps and a Double loses its fraction. A null element throws
 * NullPointerException. toIntegerList copies Guava's fixed-size view into an ArrayList, so the
 * list can grow and shrink, and later writes to the int array do not show in it.
 */
package org.alrania.lang;

import java.util.Collection;
import java.util.List;

import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;

/**
 * Conversions between primitive arrays and collections of their wrappers, handed on to Guava.
 */
public final class PrimitiveConversions {

    public static int[] toIntArray(Collection<? extends Number> values) {
        return Ints.toArray(values);
    }

    public static long[] toLongArray(Collection<? extends Number> values) {
        return Longs.toArray(values);
    }

    /**
     * @return a modifiable list of the values
     */
    public static List<Integer> toIntegerList(int[] values) {
        return new java.util.ArrayList<Integer>(Ints.asList(values));
    }

    private PrimitiveConversions() {
        // static helpers only
    }
}
