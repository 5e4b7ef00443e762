/*
 * Implements membership, equality, hashing and text for intervals using only their start and
 * length.
 */
package org.alrania.util;

/**
 * Base for {@link Interval}s: an interval holds the positions from its start up to, but not
 * including, its start plus its length. Intervals with the same start and length are equal.
 */
public abstract class AbstractInterval implements Interval {

    @Override
    public boolean contains(final int position) {
        // The interval is half-open: start 5 and length 3 hold 5, 6 and 7 but not 8, and a length
        // of 0 holds nothing.
        return position >= startsAt() && position < startsAt() + length();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Any Interval implementation with the same start and length compares equal, and hashCode
        // uses those same two values, so the two stay consistent.
        if (!(obj instanceof Interval)) {
            return false;
        }
        final Interval other = (Interval) obj;
        return startsAt() == other.startsAt() && length() == other.length();
    }

    @Override
    public int hashCode() {
        return 31 * startsAt() + length();
    }

    @Override
    public String toString() {
        return "[" + startsAt() + ", " + (startsAt() + length()) + ")";
    }
}
