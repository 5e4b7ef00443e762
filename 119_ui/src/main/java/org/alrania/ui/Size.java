/*
 * Wraps a column or a row count in its own type, so the two cannot be mixed up, and orders each
 * type by its number.
 */
package org.alrania.ui;

import com.google.common.primitives.Ints;

import org.alrania.system.ArgCheck;

public abstract class Size {
    public static Columns columns(int size) {
        return new Columns(size);
    }

    public static Rows rows(int size) {
        return new Rows(size);
    }

    public final static class Columns extends Size implements Comparable<Columns> {
        public static Columns of(int size) {
            return new Columns(size);
        }

        public Columns(int size) {
            super(size);
        }

        public int get() {
            return size;
        }

        public int compareTo(Columns o) {
            // Ints.compare avoids the overflow that subtracting the two sizes could cause.
            return Ints.compare(size, o.size);
        }
    }

    public final static class Rows extends Size implements Comparable<Rows> {
        public static Rows of(int size) {
            return new Rows(size);
        }

        public Rows(int size) {
            super(size);
        }

        public int get() {
            return size;
        }

        public int compareTo(Rows o) {
            return Ints.compare(size, o.size);
        }
    }

    protected final int size;

    protected Size(int size) {
        // Every size passes through ArgCheck.checkNotNegative before being stored.
        this.size = ArgCheck.checkNotNegative(size);
    }

    @Override
    public int hashCode() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        // Requires the same concrete class, so Columns.of(3) differs from Rows.of(3) even though
        // both hash to 3.
        return getClass().equals(o.getClass()) && size == ((Size) o).size;
    }

    @Override
    public String toString() {
        // Prints the bare number, e.g. "3".
        return "" + size;
    }
}
