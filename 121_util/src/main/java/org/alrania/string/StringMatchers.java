/*
 * Enum of string comparisons, each one a StringMatcher. The shared final matches() rejects null
 * first, so each constant's test only compares two non-null strings.
 */
package org.alrania.string;

import org.apache.commons.lang.StringUtils;

/**
 * The plain comparisons of a value with a pattern. A null value matches nothing.
 */
public enum StringMatchers implements StringMatcher {

    EQUALS {
        @Override
        boolean test(final String pattern, final String value) {
            return value.equals(pattern);
        }
    },
    EQUALS_IGNORE_CASE {
        @Override
        boolean test(final String pattern, final String value) {
            return value.equalsIgnoreCase(pattern);
        }
    },
    STARTS_WITH {
        @Override
        boolean test(final String pattern, final String value) {
            return value.startsWith(pattern);
        }
    },
    STARTS_WITH_IGNORE_CASE {
        @Override
        boolean test(final String pattern, final String value) {
            // The commons-lang helpers take the searched string first and the part second, so the
            // value comes before the pattern here.
            return StringUtils.startsWithIgnoreCase(value, pattern);
        }
    },
    ENDS_WITH {
        @Override
        boolean test(final String pattern, final String value) {
            return value.endsWith(pattern);
        }
    },
    ENDS_WITH_IGNORE_CASE {
        @Override
        boolean test(final String pattern, final String value) {
            return StringUtils.endsWithIgnoreCase(value, pattern);
        }
    },
    CONTAINS {
        @Override
        boolean test(final String pattern, final String value) {
            return value.contains(pattern);
        }
    },
    CONTAINS_IGNORE_CASE {
        @Override
        boolean test(final String pattern, final String value) {
            return StringUtils.containsIgnoreCase(value, pattern);
        }
    };

    /**
     * Called only through matches(), which has already rejected a null pattern or value, so the
     * bodies dereference both freely.
     */
    abstract boolean test(String pattern, String value);

    @Override
    public final boolean matches(final String pattern, final String value) {
        // With an empty pattern, the starts, ends and contains tests accept every non-null value,
        // while EQUALS accepts only an empty value; a null pattern matches nothing.
        return value != null && pattern != null && test(pattern, value);
    }
}
