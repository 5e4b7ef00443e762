/*
 * Declares a Guava function from a string to a value, with an identity converter that returns its
 * input unchanged, null included.
 */
package org.alrania.lang;

import com.google.common.base.Function;

/**
 * Converts a string into a value.
 */
public interface StringConverter<V> extends Function<String, V> {

    /**
     * Answers the string itself.
     */
    StringConverter<String> IDENTITY = new StringConverter<String>() {
        @Override
        public String apply(String s) {
            return s;
        }
    };
}
