/*
 * Guava functions that trim or lowercase a string and pass null through.
 */
package org.alrania.string;

import com.google.common.base.Function;

import java.util.Locale;

/**
 * Functions on strings. Each one passes null through.
 */
public final class StringTransforms {

    public static final Function<String, String> TRIM = new Function<String, String>() {
        @Override
        public String apply(final String s) {
            return s == null ? null : s.trim();
        }
    };

    public static final Function<String, String> TO_LOWER_CASE = new Function<String, String>() {
        @Override
        public String apply(final String s) {
            // A fixed English locale keeps the result independent of the default locale; under
            // Turkish rules "I" would become a dotless i.
            return s == null ? null : s.toLowerCase(Locale.ENGLISH);
        }
    };

    private StringTransforms() {
    }
}
