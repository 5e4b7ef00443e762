/*
 * Keeps one shared, stateless function that maps an enum constant to its name(); a null input
 * throws NullPointerException.
 */
package org.alrania.lang;

import com.google.common.base.Function;

/**
 * Enum helpers.
 */
public final class Enums {

    private static final Function<Enum<?>, String> TO_NAME = new Function<Enum<?>, String>() {
        @Override
        public String apply(Enum<?> e) {
            return e.name();
        }
    };

    /**
     * @return a function answering an enum constant's {@link Enum#name()}
     */
    public static Function<Enum<?>, String> toNameFunction() {
        return TO_NAME;
    }

    private Enums() {
        // static helpers only
    }
}
