/*
 * Answers null for every input, null included; it keeps no state, and create builds a new instance
 * on each call.
 */
package org.alrania.functors.function;

import com.google.common.base.Function;

/**
 * A function that answers null for every input.
 */
public final class NullFunction<F, T> implements Function<F, T> {

    public static <F, T> NullFunction<F, T> create() {
        return new NullFunction<F, T>();
    }

    @Override
    public T apply(F input) {
        return null;
    }
}
