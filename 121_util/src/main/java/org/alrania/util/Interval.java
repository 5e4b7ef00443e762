package org.alrania.util;

import com.google.common.primitives.Ints;

import java.util.Comparator;

/**
 * A period on a one-dimensional line.
 */
public interface Interval {

    /**
     * Orders by start point only, so two intervals with the same start compare as equal whatever
     * their lengths.
     */
    public static final Comparator<Interval> START_POINT_ORDER = new Comparator<Interval>() {

        @Override
        public int compare(final Interval a, final Interval b) {
            return Ints.compare(a.startsAt(), b.startsAt());
        }
    };

    /**
     * Returns the point where this interval starts.
     */
    int startsAt();

    /**
     * Returns the length of this interval.
     */
    int length();

    /**
     * Returns whether the given position is contained in this period.
     */
    boolean contains(int position);

    @Override
    boolean equals(Object obj);
}
