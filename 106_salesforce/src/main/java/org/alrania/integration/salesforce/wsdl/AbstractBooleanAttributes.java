/*
 * Packs a fixed array of boolean flags into an int and back, with bit i holding values[i].
 * Subclasses supply the flag order, how to apply the flags, and equality, while hashing uses the
 * array contents.
 */
package org.alrania.integration.salesforce.wsdl;

import java.util.Arrays;

/**
 * Persisting boolean attributes as a single int.
 */
abstract class AbstractBooleanAttributes {
    protected final boolean[] values;

    protected AbstractBooleanAttributes(boolean[] values) {
        this.values = values;
    }

    public final int serializeToInt() {
        int bits = 0;
        for (int i = 0; i < values.length; ++i) {
            // Only arrays of up to 32 flags round-trip, because int shifts wrap modulo 32.
            bits |= values[i] ? (1 << i) : 0;
        }
        return bits;
    }

    protected static final boolean[] deserializeArray(int bits, int length) {
        boolean[] values = new boolean[length];
        for (int i = 0; i < length; ++i) {
            values[i] = (bits & (1 << i)) != 0;
        }
        return values;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public abstract boolean equals(Object other);
}
