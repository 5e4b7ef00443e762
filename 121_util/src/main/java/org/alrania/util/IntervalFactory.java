/*
 * Builds read-only intervals from a start plus either a length or an exclusive end. Both factory
 * methods produce the private FixedInterval, which only stores the two numbers and leaves
 * everything else to AbstractInterval.
 */
package org.alrania.util;

/**
 * Creates immutable {@link Interval}s.
 */
public final class IntervalFactory {

    public static Interval fromStartAndLength(final int start, final int length) {
        return new FixedInterval(start, length);
    }

    /**
     * @param end the first position after the interval
     */
    public static Interval fromStartAndEnd(final int start, final int end) {
        // The end is exclusive, so start 3 and end 7 give a length of 4.
        return new FixedInterval(start, end - start);
    }

    private static final class FixedInterval extends AbstractInterval {

        private final int start;
        private final int length;

        FixedInterval(final int start, final int length) {
            this.start = start;
            this.length = length;
        }

        @Override
        public int startsAt() {
            return start;
        }

        @Override
        public int length() {
            return length;
        }
    }

    private IntervalFactory() {
    }
}
