/*
 * Supplies small stateless Guava functions: a type filter, a null test, a boolean negation and an
 * enum-name mapper. The fixed ones are single shared instances, handed out by the static
 * accessors, because they keep no state. Only cast builds a new function on each call, capturing
 * the requested type.
 */
package org.alrania.functors.function;

import com.google.common.base.Function;

/**
 * Guava {@link Function}s beside {@link com.google.common.base.Functions}.
 */
public final class KongaFunctions {

    private static final Function<Object, Boolean> NOT_NULL = new Function<Object, Boolean>() {
        @Override
        public Boolean apply(Object input) {
            // Accepts any Object, which is why notNull can hand this one instance out under any
            // input type.
            return input != null;
        }
    };

    private static final Function<Boolean, Boolean> REVERSE_BOOLEAN = new Function<Boolean, Boolean>() {
        @Override
        public Boolean apply(Boolean input) {
            // Unboxing a null input throws NullPointerException.
            return !input;
        }
    };

    private static final Function<Enum<?>, String> ENUM_NAME = new Function<Enum<?>, String>() {
        @Override
        public String apply(Enum<?> input) {
            // Uses name(), not toString(), so a constant with an overridden toString still maps to
            // its declared name.
            return input.name();
        }
    };

    /**
     * @return a function casting its input to the type; it answers null for other inputs (so a
     *         single-object action is disabled when the active object is of another type)
     */
    public static <T> Function<Object, T> cast(final Class<T> type) {
        return new Function<Object, T>() {
            @Override
            public T apply(Object input) {
                // A null input fails isInstance and also gives null, the same as an input of
                // another type.
                return type.isInstance(input) ? type.cast(input) : null;
            }
        };
    }

    /**
     * @return a function answering whether its input is not null
     */
    @SuppressWarnings("unchecked")
    public static <T> Function<T, Boolean> notNull() {
        return (Function<T, Boolean>) NOT_NULL;
    }

    /**
     * @return a function answering the negation of its input, which must not be null
     */
    public static Function<Boolean, Boolean> reverseBoolean() {
        return REVERSE_BOOLEAN;
    }

    /**
     * @return a function answering an enum constant's {@link Enum#name()}
     */
    public static Function<Enum<?>, String> enumName() {
        return ENUM_NAME;
    }

    private KongaFunctions() {
        // static helpers only
    }
}
