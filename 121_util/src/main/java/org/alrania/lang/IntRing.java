/*
 * Models a cyclic cursor over a fixed, positive number of indexes, stepping in one direction. The
 * constructor rejects non-positive lengths and a null direction, so every other method can assume
 * a non-empty range. next maps any out-of-range index to first(), so a caller holding -1 as "none"
 * starts cleanly.
 */
package org.alrania.lang;

import com.google.common.base.Preconditions;

/**
 * Steps through the indexes {@code 0 .. length-1} in one direction, wrapping around at the ends.
 * An index outside the range (such as -1 for "nothing selected") steps to the first index in the
 * ring's direction.
 */
public final class IntRing {

    public enum Direction {
        FORWARD, BACKWARD;

        public IntRing newRing(int length) {
            return new IntRing(this, length);
        }
    }

    public static final Direction FORWARD = Direction.FORWARD;
    public static final Direction BACKWARD = Direction.BACKWARD;

    public static IntRing forward(int length) {
        return new IntRing(Direction.FORWARD, length);
    }

    public static IntRing backward(int length) {
        return new IntRing(Direction.BACKWARD, length);
    }

    private final Direction direction;
    private final int length;

    public IntRing(Direction direction, int length) {
        Preconditions.checkArgument(length > 0, "length must be positive: %s", length);
        this.direction = Preconditions.checkNotNull(direction);
        this.length = length;
    }

    public int length() {
        return length;
    }

    /**
     * @return the index that follows {@code current} in the ring's direction
     */
    public int next(int current) {
        if (current < 0 || current >= length) {
            return first();
        }
        if (direction == Direction.FORWARD) {
            // Example with length 5: 4 steps to 0, and 2 steps to 3.
            return (current + 1) % length;
        }
        // Adding length before subtracting keeps the operand non-negative, since Java's % keeps
        // the dividend's sign. With length 5, 0 steps to (0+5-1)%5 = 4.
        return (current + length - 1) % length;
    }

    /**
     * @return the first index in the ring's direction
     */
    public int first() {
        return direction == Direction.FORWARD ? 0 : length - 1;
    }

    /**
     * @return the last index in the ring's direction
     */
    public int last() {
        return direction == Direction.FORWARD ? length - 1 : 0;
    }
}
