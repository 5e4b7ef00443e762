/*
 * Clamps a value into a closed range for int, long and double, by first capping it at max and then
 * raising it to at least min.
 */
package org.alrania.lang;

/**
 * Helpers for closed intervals of numbers.
 */
public final class Intervals {

    /**
     * @return the value clamped to {@code [min, max]}
     */
    public static int valueWithin(int value, int min, int max) {
        // If min exceeds max, the result is always min: valueWithin(5, 10, 3) caps 5 at 3, then
        // raises it to 10.
        return Math.max(min, Math.min(max, value));
    }

    public static long valueWithin(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double valueWithin(double value, double min, double max) {
        // A NaN value passes through both Math calls and comes back as NaN.
        return Math.max(min, Math.min(max, value));
    }

    private Intervals() {
        // static helpers only
    }
}
